/*
 * Stand-in for ZenteTra's StorageBuilding (com.alex.test.village.building): the village's store;
 * its counted working blocks are its containers. Written from the mod's calls.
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

/** The village's Storage; only the village's own items may be used. */
public class StorageBuilding extends Building {

    public StorageBuilding(BlockPos door, BlockPos shellMin, BlockPos shellMax) {
        super(door, shellMin, shellMax);
    }

    /** The container block entities at its counted blocks. */
    public List<StorageInventory> inventories(ServerLevel level) {
        List<StorageInventory> out = new ArrayList<>();
        for (BlockPos p : getFunctionalBlocks()) {
            if (level.getBlockEntity(p) instanceof Container c) out.add(new StorageInventory(p, c));
        }
        return out;
    }

    /** The stack is marked as this village's (see {@link VillageItemOwnership}). */
    public boolean mayUse(ServerLevel level, ItemStack stack) {
        UUID owner = VillageItemOwnership.villageOf(stack);
        return owner != null && village() != null && owner.equals(village().getVillageId());
    }

    public boolean mayUseAsMaterial(ServerLevel level, ItemStack stack) {
        return mayUse(level, stack);
    }
}
