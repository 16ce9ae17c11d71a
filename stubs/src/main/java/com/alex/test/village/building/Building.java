/*
 * Stand-in for ZenteTra's Building (com.alex.test.village.building): a village building: door,
 * shell box, room floor tiles, counted working blocks, token frame. Written from the mod's calls.
 */
package com.alex.test.village.building;

import com.alex.test.village.NavGraph;
import com.alex.test.village.VillageManager;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * A building. Valid when it has floor tiles and its entry tile (the floor tile nearest the
 * door) can be stood on in its village's level.
 */
public class Building {

    private final UUID id;
    private final BlockPos door;
    private final BlockPos shellMin;
    private final BlockPos shellMax;
    private final Set<BlockPos> tiles = new LinkedHashSet<>();
    private final Set<BlockPos> functional = new LinkedHashSet<>();
    private BlockPos framePos;
    private UUID frameId;
    private VillageManager village;

    /** A building with its door and shell corners; its id comes from the door position. */
    public Building(BlockPos door, BlockPos shellMin, BlockPos shellMax) {
        this.door = door;
        this.shellMin = shellMin;
        this.shellMax = shellMax;
        this.id = UUID.nameUUIDFromBytes(("building " + door.asLong())
                .getBytes(StandardCharsets.UTF_8));
    }

    /** Adds room floor tiles (the feet positions). */
    public Building addFloor(BlockPos... floor) {
        Collections.addAll(tiles, floor);
        return this;
    }

    /** Adds working blocks ZenteTra counted. */
    public Building addFunctional(BlockPos... blocks) {
        Collections.addAll(functional, blocks);
        return this;
    }

    public Building setItemFrame(BlockPos pos, UUID frame) {
        this.framePos = pos;
        this.frameId = frame;
        return this;
    }

    /** Called by {@link VillageManager#addBuilding}. */
    public void joinVillage(VillageManager v) {
        this.village = v;
    }

    public UUID getId() {
        return id;
    }

    /** E.g. "Merchant Stall", from the class name. */
    public String getDisplayName() {
        return getClass().getSimpleName().replace("Building", "")
                .replaceAll("(?<=[a-z])(?=[A-Z])", " ");
    }

    public BlockPos getDoorPos() {
        return door;
    }

    public BlockPos shellMin() {
        return shellMin;
    }

    public BlockPos shellMax() {
        return shellMax;
    }

    public BlockPos getItemFramePos() {
        return framePos;
    }

    public UUID getItemFrameId() {
        return frameId;
    }

    public Set<BlockPos> getNavMeshBlocks() {
        return Collections.unmodifiableSet(tiles);
    }

    public Set<BlockPos> getFunctionalBlocks() {
        return Collections.unmodifiableSet(functional);
    }

    public BlockPos entryTile() {
        BlockPos best = null;
        for (BlockPos t : tiles) {
            if (best == null || t.distSqr(door) < best.distSqr(door)) best = t;
        }
        return best;
    }

    /** Inside the shell box. */
    public boolean isInRoom(BlockPos pos) {
        return within(pos, 0);
    }

    /** Within a block of the shell box. */
    public boolean isNearRoom(BlockPos pos) {
        return within(pos, 1);
    }

    private boolean within(BlockPos p, int g) {
        return p.getX() >= shellMin.getX() - g && p.getX() <= shellMax.getX() + g
                && p.getY() >= shellMin.getY() - g && p.getY() <= shellMax.getY() + g
                && p.getZ() >= shellMin.getZ() - g && p.getZ() <= shellMax.getZ() + g;
    }

    public boolean isShapeValid() {
        return !tiles.isEmpty();
    }

    public boolean isAccessValid() {
        BlockPos e = entryTile();
        return level() != null && e != null && NavGraph.standingCandidate(level(), e).walkable();
    }

    public boolean isValid() {
        return isShapeValid() && isAccessValid();
    }

    public boolean countsCrowding() {
        return false;
    }

    public BuildingSpace.Result getSpace() {
        return level() == null ? null : BuildingSpace.measure(level(), tiles);
    }

    protected ServerLevel level() {
        return village == null ? null : (ServerLevel) village.getLevel();
    }

    protected VillageManager village() {
        return village;
    }
}
