/*
 * Stand-in for ZenteTra's Blueprint (com.alex.test.village.villagers.builder.blueprint): a saved
 * building plan, its blocks by position. Written from the mod's calls.
 */
package com.alex.test.village.villagers.builder.blueprint;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A building plan.
 *
 * @param blocks the plan's blocks, by position relative to its corner
 */
public record Blueprint(Map<BlockPos, BlockState> blocks) {
}
