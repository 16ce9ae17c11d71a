/*
 * Stand-in for Minecraft's BlockItem (net.minecraft.world.item): the item that places a block.
 * Written from the mod's calls.
 */
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** An item standing for a block; using it places the block. */
public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    /** Named as its block. */
    @Override
    public Component getDescription() {
        return block.getName();
    }

    /**
     * Places the block where the context says, in the state the block picks; one item is used.
     * FAIL when the spot is taken or the block refuses.
     */
    public InteractionResult place(BlockPlaceContext ctx) {
        if (!ctx.canPlace()) {
            return InteractionResult.FAIL;
        }
        BlockState state = block.getStateForPlacement(ctx);
        if (state == null) {
            return InteractionResult.FAIL;
        }
        ctx.getLevel().setBlock(ctx.getClickedPos(), state, Block.UPDATE_ALL);
        ctx.getItemInHand().shrink(1);
        return InteractionResult.sidedSuccess(ctx.getLevel().isClientSide);
    }
}
