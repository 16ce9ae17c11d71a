/*
 * Stand-in for ZenteTra's SchoolBuilding (com.alex.test.village.building).
 * Written from the mod's calls.
 */
package com.alex.test.village.building;

import net.minecraft.core.BlockPos;

/** The Teacher's workplace. */
public class SchoolBuilding extends Building {

    public SchoolBuilding(BlockPos door, BlockPos shellMin, BlockPos shellMax) {
        super(door, shellMin, shellMax);
    }

    @Override
    public boolean countsCrowding() {
        return true;
    }
}
