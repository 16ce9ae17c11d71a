/*
 * Stand-in for ZenteTra's Blueprint (com.alex.test.village.villagers.builder.blueprint).
 * Written from the mod's calls.
 */
package com.alex.test.village.villagers.builder.blueprint;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** A building plan: its blocks by relative position. */
public record Blueprint(Map<BlockPos, BlockState> blocks) {
}
