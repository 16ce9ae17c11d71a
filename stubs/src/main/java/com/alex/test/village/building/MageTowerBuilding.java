/*
 * Stand-in for ZenteTra's MageTowerBuilding (com.alex.test.village.building).
 * Written from the mod's calls.
 */
package com.alex.test.village.building;

import net.minecraft.core.BlockPos;

/** The Mage's workplace. */
public class MageTowerBuilding extends Building {

    public MageTowerBuilding(BlockPos door, BlockPos shellMin, BlockPos shellMax) {
        super(door, shellMin, shellMax);
    }
}
