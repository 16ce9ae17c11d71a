/*
 * Stand-in for ZenteTra's ArcheryRangeBuilding (com.alex.test.village.building).
 * Written from the mod's calls.
 */
package com.alex.test.village.building;

import net.minecraft.core.BlockPos;

/** The Archer's workplace. */
public class ArcheryRangeBuilding extends Building {

    public ArcheryRangeBuilding(BlockPos door, BlockPos shellMin, BlockPos shellMax) {
        super(door, shellMin, shellMax);
    }
}
