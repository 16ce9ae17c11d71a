/*
 * Stand-in for Minecraft's Level (net.minecraft.world.level): a world's blocks, block entities,
 * entities and time. Written from the mod's calls.
 */
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * A level. Blocks are a map from position to state (air where absent), block entities a map by
 * position, and non-player entities a list; a level made from another shares these and the game
 * time (so a client level sees the server's world). Players are kept per level.
 */
public abstract class Level implements LevelAccessor {
    /** Whether this is the client's copy of the level. */
    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final Store store;
    private final List<Player> players = new ArrayList<>();

    /** The shared world data. */
    private static final class Store {
        final Map<BlockPos, BlockState> blocks = new HashMap<>();
        final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
        final List<Entity> entities = new ArrayList<>();
        long gameTime;
    }

    /** A new, empty level. */
    protected Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
        this.store = new Store();
    }

    /** A level showing the same blocks, block entities, entities and time as {@code shared}. */
    protected Level(Level shared, boolean isClientSide) {
        this.isClientSide = isClientSide;
        this.store = shared.store;
    }

    /** The registries this level knows. */
    public RegistryAccess registryAccess() {
        return RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
    }

    // ---- time ----

    public long getGameTime() {
        return store.gameTime;
    }

    public void setGameTime(long time) {
        store.gameTime = time;
    }

    // ---- blocks ----

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState s = store.blocks.get(pos);
        return s != null ? s : Blocks.AIR.defaultBlockState();
    }

    /**
     * Puts a state at a position. A changed block loses its block entity and gets the new
     * block's one, if it has one. The six neighbours then update their shapes to the change
     * (a board links to a new neighbour, for example).
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockPos p = pos.immutable();
        BlockState old = getBlockState(p);
        if (state.isAir()) {
            store.blocks.remove(p);
        } else {
            store.blocks.put(p, state);
        }
        if (old.getBlock() != state.getBlock()) {
            store.blockEntities.remove(p);
            BlockEntity be = state.getBlock().newBlockEntity(p, state);
            if (be != null) {
                setBlockEntity(be);
            }
        }
        for (Direction d : Direction.values()) {
            BlockPos n = p.relative(d);
            BlockState ns = getBlockState(n);
            if (!ns.isAir()) {
                BlockState updated = ns.updateShape(d.getOpposite(), state, this, n, p);
                if (updated != ns) {
                    store.blocks.put(n, updated);
                }
            }
        }
        return true;
    }

    /** {@link #setBlock} with every update. */
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return store.blockEntities.get(pos);
    }

    /** Puts a block entity at its position. */
    public void setBlockEntity(BlockEntity be) {
        be.setLevel(this);
        store.blockEntities.put(be.getBlockPos().immutable(), be);
    }

    // ---- entities ----

    /** Adds an entity: a player to this level's players, anything else to the shared list. */
    public boolean addFreshEntity(Entity e) {
        if (e instanceof Player p) {
            players.add(p);
        } else {
            store.entities.add(e);
        }
        return true;
    }

    /** The players in this level (removed ones left out). */
    public List<? extends Player> players() {
        return players.stream().filter(p -> !p.isRemoved()).toList();
    }

    /** Every entity not removed: players first, then the rest. */
    private List<Entity> all() {
        List<Entity> out = new ArrayList<>(players());
        for (Entity e : store.entities) {
            if (!e.isRemoved()) {
                out.add(e);
            }
        }
        return out;
    }

    /** The entity with that network id, or null. */
    public Entity getEntity(int id) {
        for (Entity e : all()) {
            if (e.getId() == id) {
                return e;
            }
        }
        return null;
    }

    /** The entity (player or not) with that UUID, or null. */
    public Entity getEntity(UUID uuid) {
        for (Entity e : all()) {
            if (e.getUUID().equals(uuid)) {
                return e;
            }
        }
        return null;
    }

    /** Entities of a class whose boxes touch {@code box}. */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> true);
    }

    /** Entities of a class whose boxes touch {@code box} and that pass the filter. */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box,
            Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : all()) {
            if (type.isInstance(e) && box.intersects(e.getBoundingBox())
                    && filter.test(type.cast(e))) {
                out.add(type.cast(e));
            }
        }
        return out;
    }

    /**
     * The player nearest the entity within {@code maxDistance} blocks (any distance when
     * negative), or null.
     */
    public Player getNearestPlayer(Entity from, double maxDistance) {
        Player best = null;
        double bestSq = Double.MAX_VALUE;
        for (Player p : players()) {
            double d = p.distanceToSqr(from);
            if (p != from && (maxDistance < 0 || d < maxDistance * maxDistance) && d < bestSq) {
                best = p;
                bestSq = d;
            }
        }
        return best;
    }
}
