/*
 * Stand-in for ZenteTra's StorageInventory (com.alex.test.village.building): one container of a
 * Storage room. Written from the mod's calls.
 */
package com.alex.test.village.building;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * A Storage container, read slot by slot.
 *
 * @param pos       where it stands
 * @param container its contents
 */
public record StorageInventory(BlockPos pos, Container container) {

    public int size() {
        return container.getContainerSize();
    }

    /** The stack in a slot, left in place. */
    public ItemStack peek(int slot) {
        return container.getItem(slot);
    }
}
