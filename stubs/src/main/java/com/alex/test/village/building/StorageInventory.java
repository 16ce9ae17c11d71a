/*
 * Stand-in for ZenteTra's StorageInventory (com.alex.test.village.building): one Storage
 * container. Written from the mod's calls.
 */
package com.alex.test.village.building;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** A Storage container at a position. */
public record StorageInventory(BlockPos pos, Container container) {

    public int size() {
        return container.getContainerSize();
    }

    public ItemStack peek(int slot) {
        return container.getItem(slot);
    }
}
