/*
 * Stand-in for ZenteTra's MineBuilding (com.alex.test.village.building).
 * The Miner's workplace; its room is the one tile in front of its frame.
 * Written from the mod's calls.
 */
package com.alex.test.village.building;

import net.minecraft.core.BlockPos;

/** The Miner's workplace; its room is the one tile in front of its frame. */
public class MineBuilding extends Building {

    /** See {@link Building#Building(BlockPos, BlockPos, BlockPos)}. */
    public MineBuilding(BlockPos door, BlockPos shellMin, BlockPos shellMax) {
        super(door, shellMin, shellMax);
    }
}
