/*
 * Stand-in for Minecraft's BlockEntity (net.minecraft.world.level.block.entity): extra data kept
 * at a block's position. Written from the mod's calls.
 */
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Data belonging to the block at one position. */
public class BlockEntity {
    protected final BlockPos worldPosition;

    public BlockEntity(BlockPos pos, BlockState state) {
        this.worldPosition = pos.immutable();
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    /** Puts the data in a level (not kept: nothing reads it here). */
    public void setLevel(Level level) {
    }

    /** Marks the data changed; nothing is saved here. */
    public void setChanged() {
    }
}
