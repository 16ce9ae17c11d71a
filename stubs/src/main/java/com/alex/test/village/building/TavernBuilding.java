/*
 * Stand-in for ZenteTra's TavernBuilding (com.alex.test.village.building).
 * Written from the mod's calls.
 */
package com.alex.test.village.building;

import net.minecraft.core.BlockPos;

/** The Bard's workplace. */
public class TavernBuilding extends Building {

    public TavernBuilding(BlockPos door, BlockPos shellMin, BlockPos shellMax) {
        super(door, shellMin, shellMax);
    }

    @Override
    public boolean countsCrowding() {
        return true;
    }
}
