/*
 * Stand-in for ZenteTra's BarracksBuilding (com.alex.test.village.building).
 * Written from the mod's calls.
 */
package com.alex.test.village.building;

import net.minecraft.core.BlockPos;

/** Where defenders sleep. */
public class BarracksBuilding extends Building {

    public BarracksBuilding(BlockPos door, BlockPos shellMin, BlockPos shellMax) {
        super(door, shellMin, shellMax);
    }

    @Override
    public boolean countsCrowding() {
        return true;
    }
}
