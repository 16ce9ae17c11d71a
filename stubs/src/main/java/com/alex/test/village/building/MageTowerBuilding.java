/*
 * Stand-in for ZenteTra's MageTowerBuilding (com.alex.test.village.building).
 * The Mage's workplace. Written from the mod's calls.
 */
package com.alex.test.village.building;

import net.minecraft.core.BlockPos;

/** The Mage's workplace. */
public class MageTowerBuilding extends Building {

    /** See {@link Building#Building(BlockPos, BlockPos, BlockPos)}. */
    public MageTowerBuilding(BlockPos door, BlockPos shellMin, BlockPos shellMax) {
        super(door, shellMin, shellMax);
    }
}
