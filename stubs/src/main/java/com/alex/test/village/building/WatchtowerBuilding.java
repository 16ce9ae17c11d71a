/*
 * Stand-in for ZenteTra's WatchtowerBuilding (com.alex.test.village.building).
 * Written from the mod's calls.
 */
package com.alex.test.village.building;

import net.minecraft.core.BlockPos;

/** A guards' lookout. */
public class WatchtowerBuilding extends Building {

    public WatchtowerBuilding(BlockPos door, BlockPos shellMin, BlockPos shellMax) {
        super(door, shellMin, shellMax);
    }
}
