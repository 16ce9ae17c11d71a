/*
 * Stand-in for ZenteTra's ForgeBuilding (com.alex.test.village.building): the Blacksmith's
 * workplace; the mod reads its three station fields by name. Written from the mod's calls.
 */
package com.alex.test.village.building;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;

/** The Blacksmith's workplace; add the counted stations to the sets. */
public class ForgeBuilding extends Building {

    public final Set<BlockPos> furnaceBlocks = new LinkedHashSet<>();
    public final Set<BlockPos> blastFurnaces = new LinkedHashSet<>();
    public final Set<BlockPos> smithingTables = new LinkedHashSet<>();

    public ForgeBuilding(BlockPos door, BlockPos shellMin, BlockPos shellMax) {
        super(door, shellMin, shellMax);
    }
}
