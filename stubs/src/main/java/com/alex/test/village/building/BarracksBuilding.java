/*
 * Stand-in for ZenteTra's BarracksBuilding (com.alex.test.village.building).
 * Where defenders sleep and gather. Written from the mod's calls.
 */
package com.alex.test.village.building;

import net.minecraft.core.BlockPos;

/** A building where defenders sleep and gather. */
public class BarracksBuilding extends Building {

    /** See {@link Building#Building(BlockPos, BlockPos, BlockPos)}. */
    public BarracksBuilding(BlockPos door, BlockPos shellMin, BlockPos shellMax) {
        super(door, shellMin, shellMax);
    }

    @Override
    public boolean countsCrowding() {
        return true;
    }
}
