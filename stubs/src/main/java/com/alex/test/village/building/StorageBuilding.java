/*
 * Stand-in for ZenteTra's StorageBuilding (com.alex.test.village.building): the village's store.
 * Its counted working blocks are its containers. Written from the mod's calls.
 */
package com.alex.test.village.building;

import com.alex.test.village.tokens.VillageItemOwnership;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * The village's Storage. Add its chests with {@link #addFunctional}; their contents are read from
 * the level's block entities. Only the village's own items (see {@link VillageItemOwnership}) may
 * be used: what a player puts in stays the player's.
 */
public class StorageBuilding extends Building {

    /** See {@link Building#Building(BlockPos, BlockPos, BlockPos)}. */
    public StorageBuilding(BlockPos door, BlockPos shellMin, BlockPos shellMax) {
        super(door, shellMin, shellMax);
    }

    /** The containers standing at its counted blocks. */
    public List<StorageInventory> inventories(ServerLevel level) {
        List<StorageInventory> out = new ArrayList<>();
        for (BlockPos p : getFunctionalBlocks()) {
            if (level.getBlockEntity(p) instanceof Container c) out.add(new StorageInventory(p, c));
        }
        return out;
    }

    /** Whether villagers may take the stack: it belongs to this village. */
    public boolean mayUse(ServerLevel level, ItemStack stack) {
        UUID owner = VillageItemOwnership.villageOf(stack);
        return owner != null && village() != null && owner.equals(village().getVillageId());
    }

    /** Whether villagers may use the stack as material; the same rule as {@link #mayUse}. */
    public boolean mayUseAsMaterial(ServerLevel level, ItemStack stack) {
        return mayUse(level, stack);
    }
}
