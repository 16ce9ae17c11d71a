/*
 * Stand-in for ZenteTra's LibraryBuilding (com.alex.test.village.building): the Enchanter's
 * workplace. Written from the mod's calls.
 */
package com.alex.test.village.building;

import java.util.Collection;
import java.util.List;

import net.minecraft.core.BlockPos;

/** The Enchanter's workplace. */
public class LibraryBuilding extends Building {

    public LibraryBuilding(BlockPos door, BlockPos shellMin, BlockPos shellMax) {
        super(door, shellMin, shellMax);
    }

    /** The enchanting tables ZenteTra counted; nothing adds any in this stand-in. */
    public Collection<BlockPos> getEnchantingTables() {
        return List.of();
    }
}
