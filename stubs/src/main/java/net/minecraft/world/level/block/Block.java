/*
 * Stand-in for Minecraft's Block (net.minecraft.world.level.block): a kind of block with its
 * states. Written from the mod's calls.
 */
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A kind of block. Its id is the one it is registered under in BuiltInRegistries.BLOCK; its name
 * is made from that id. Block states get network ids (getId / stateById) in the order first asked
 * for, the same for both sides since they share this JVM.
 */
public class Block extends BlockBehaviour implements ItemLike {
    /** setBlock flags: update neighbours and clients. */
    public static final int UPDATE_ALL = 3;

    private static final List<BlockState> BY_ID = new ArrayList<>();
    private static final Map<BlockState, Integer> IDS = new IdentityHashMap<>();

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;

    public Block(Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        stateDefinition = builder.create(BlockState::new);
        registerDefaultState(stateDefinition.any());
    }

    /** Adds the block's properties; none unless the block says otherwise. */
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) {
        defaultBlockState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultBlockState;
    }

    public StateDefinition<Block, BlockState> getStateDefinition() {
        return stateDefinition;
    }

    /** The state to place; the default unless the block says otherwise. */
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        return defaultBlockState();
    }

    /** The block entity a newly placed block gets, or null (the default) for none. */
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return null;
    }

    /** The name from the id: "crafting_table" reads "Crafting Table". */
    public MutableComponent getName() {
        StringBuilder b = new StringBuilder();
        for (String w : BuiltInRegistries.BLOCK.getKey(this).getPath().split("_")) {
            if (!w.isEmpty()) {
                b.append(b.length() > 0 ? " " : "").append(Character.toUpperCase(w.charAt(0)))
                        .append(w.substring(1));
            }
        }
        return Component.literal(b.toString());
    }

    @Override
    public Item asItem() {
        return Item.byBlock(this);
    }

    /** A state's network id. */
    public static synchronized int getId(BlockState state) {
        Integer id = IDS.get(state);
        if (id == null) {
            id = BY_ID.size();
            BY_ID.add(state);
            IDS.put(state, id);
        }
        return id;
    }

    /** The state with that network id; air for an unknown id. */
    public static synchronized BlockState stateById(int id) {
        return id >= 0 && id < BY_ID.size() ? BY_ID.get(id) : Blocks.AIR.defaultBlockState();
    }

    /** A box in sixteenths of a block. */
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2,
            double z2) {
        return Shapes.box(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16);
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }
}
