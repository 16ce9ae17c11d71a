/*
 * Stand-in for ZenteTra's LibraryBuilding (com.alex.test.village.building): the Enchanter's
 * workplace. Written from the mod's calls.
 */
package com.alex.test.village.building;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;

/** The Enchanter's workplace. */
public class LibraryBuilding extends Building {

    private final Set<BlockPos> tables = new LinkedHashSet<>();

    public LibraryBuilding(BlockPos door, BlockPos shellMin, BlockPos shellMax) {
        super(door, shellMin, shellMax);
    }

    /** Adds enchanting tables ZenteTra counted. */
    public LibraryBuilding addEnchantingTable(BlockPos... pos) {
        Collections.addAll(tables, pos);
        return this;
    }

    public Collection<BlockPos> getEnchantingTables() {
        return Collections.unmodifiableSet(tables);
    }
}
