/*
 * Stand-in for ZenteTra's ForgeBuilding (com.alex.test.village.building): the Blacksmith's
 * workplace. The mod reads the fields furnaceBlocks, blastFurnaces and smithingTables by
 * reflection, so they are declared here under those names. Written from the mod's calls.
 */
package com.alex.test.village.building;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;

/** The Blacksmith's workplace; add the stations ZenteTra counted to the sets below. */
public class ForgeBuilding extends Building {

    /** Counted furnaces. */
    public final Set<BlockPos> furnaceBlocks = new LinkedHashSet<>();
    /** Counted blast furnaces. */
    public final Set<BlockPos> blastFurnaces = new LinkedHashSet<>();
    /** Counted smithing tables. */
    public final Set<BlockPos> smithingTables = new LinkedHashSet<>();

    /** See {@link Building#Building(BlockPos, BlockPos, BlockPos)}. */
    public ForgeBuilding(BlockPos door, BlockPos shellMin, BlockPos shellMax) {
        super(door, shellMin, shellMax);
    }
}
