/*
 * Stand-in for ZenteTra's WatchtowerBuilding (com.alex.test.village.building).
 * A lookout for guards. Written from the mod's calls.
 */
package com.alex.test.village.building;

import net.minecraft.core.BlockPos;

/** A lookout for guards. */
public class WatchtowerBuilding extends Building {

    /** See {@link Building#Building(BlockPos, BlockPos, BlockPos)}. */
    public WatchtowerBuilding(BlockPos door, BlockPos shellMin, BlockPos shellMax) {
        super(door, shellMin, shellMax);
    }
}
