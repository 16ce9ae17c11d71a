/*
 * Stand-in for ZenteTra's TownHallBuilding (com.alex.test.village.building).
 * Written from the mod's calls.
 */
package com.alex.test.village.building;

import net.minecraft.core.BlockPos;

/** The Mayor's hall; the village works only while it does. */
public class TownHallBuilding extends Building {

    public TownHallBuilding(BlockPos door, BlockPos shellMin, BlockPos shellMax) {
        super(door, shellMin, shellMax);
    }

    @Override
    public boolean countsCrowding() {
        return true;
    }
}
