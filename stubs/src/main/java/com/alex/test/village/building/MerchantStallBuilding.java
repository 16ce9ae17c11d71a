/*
 * Stand-in for ZenteTra's MerchantStallBuilding (com.alex.test.village.building).
 * Written from the mod's calls.
 */
package com.alex.test.village.building;

import net.minecraft.core.BlockPos;

/** The Tradesman's workplace. */
public class MerchantStallBuilding extends Building {

    public MerchantStallBuilding(BlockPos door, BlockPos shellMin, BlockPos shellMax) {
        super(door, shellMin, shellMax);
    }
}
