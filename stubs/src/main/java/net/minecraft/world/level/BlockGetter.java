/*
 * Stand-in for Minecraft's BlockGetter (net.minecraft.world.level): read access to blocks.
 * Written from the mod's calls.
 */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Something blocks can be read from. */
public interface BlockGetter {
    /** The block at a position (air where there is none). */
    BlockState getBlockState(BlockPos pos);
}
