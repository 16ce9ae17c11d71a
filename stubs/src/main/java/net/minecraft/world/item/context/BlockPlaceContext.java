/*
 * Stand-in for Minecraft's BlockPlaceContext (net.minecraft.world.item.context): where and how a
 * player places a block. Written from the mod's calls.
 */
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A placement: the player, hand and stack, and the block face clicked. The block goes into the
 * clicked block when that one can be replaced, else next to it on the clicked face.
 */
public class BlockPlaceContext {
    private final Player player;
    private final ItemStack stack;
    private final BlockHitResult hit;

    public BlockPlaceContext(Player player, InteractionHand hand, ItemStack stack,
            BlockHitResult hit) {
        this.player = player;
        this.stack = stack;
        this.hit = hit;
    }

    public Level getLevel() {
        return player.level();
    }

    public ItemStack getItemInHand() {
        return stack;
    }

    /** Where the block goes. */
    public BlockPos getClickedPos() {
        BlockPos clicked = hit.getBlockPos();
        return getLevel().getBlockState(clicked).canBeReplaced() ? clicked
                : clicked.relative(hit.getDirection());
    }

    /** Whether the target spot holds a replaceable block (air, grass). */
    public boolean canPlace() {
        return getLevel().getBlockState(getClickedPos()).canBeReplaced();
    }

    /** The horizontal direction the player faces. */
    public Direction getHorizontalDirection() {
        return player.getDirection();
    }
}
