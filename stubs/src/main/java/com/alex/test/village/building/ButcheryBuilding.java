/*
 * Stand-in for ZenteTra's ButcheryBuilding (com.alex.test.village.building).
 * Written from the mod's calls.
 */
package com.alex.test.village.building;

import net.minecraft.core.BlockPos;

/** The Butcher's workplace. */
public class ButcheryBuilding extends Building {

    public ButcheryBuilding(BlockPos door, BlockPos shellMin, BlockPos shellMax) {
        super(door, shellMin, shellMax);
    }
}
