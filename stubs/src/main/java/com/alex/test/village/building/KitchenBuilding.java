/*
 * Stand-in for ZenteTra's KitchenBuilding (com.alex.test.village.building): the Cook's workplace;
 * its counted working blocks are its heat sources. Written from the mod's calls.
 */
package com.alex.test.village.building;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** The Cook's workplace. */
public class KitchenBuilding extends Building {

    public enum HeatSource {
        FURNACE, SMOKER, BLAST_FURNACE, CAMPFIRE;

        public boolean matches(BlockState s) {
            return switch (this) {
                case FURNACE -> s.is(Blocks.FURNACE);
                case SMOKER -> s.is(Blocks.SMOKER);
                case BLAST_FURNACE -> s.is(Blocks.BLAST_FURNACE);
                case CAMPFIRE -> s.is(BlockTags.CAMPFIRES);
            };
        }
    }

    private final Set<BlockPos> tables = new LinkedHashSet<>();

    public KitchenBuilding(BlockPos door, BlockPos shellMin, BlockPos shellMax) {
        super(door, shellMin, shellMax);
    }

    /** Adds crafting tables ZenteTra counted. */
    public KitchenBuilding addCraftingTable(BlockPos... pos) {
        Collections.addAll(tables, pos);
        return this;
    }

    public Collection<BlockPos> getCraftingTablePositions() {
        return Collections.unmodifiableSet(tables);
    }
}
