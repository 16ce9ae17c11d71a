/*
 * Stand-in for Minecraft's LevelAccessor (net.minecraft.world.level): read and write access to a
 * level's blocks. Written from the mod's calls.
 */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** A level as block updates see it. */
public interface LevelAccessor extends BlockGetter {
    /** Sets a block; flags as in {@link net.minecraft.world.level.block.Block#UPDATE_ALL}. */
    boolean setBlock(BlockPos pos, BlockState state, int flags);
}
