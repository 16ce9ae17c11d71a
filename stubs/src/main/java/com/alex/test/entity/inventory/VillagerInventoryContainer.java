/*
 * Stand-in for ZenteTra's VillagerInventoryContainer (com.alex.test.entity.inventory): a
 * villager's inventory as a Container, backing the villager menu. Written from the mod's calls.
 */
package com.alex.test.entity.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** Slot i is the inventory's slot i. */
public class VillagerInventoryContainer implements Container {

    private final InventoryManager inventory;

    public VillagerInventoryContainer(InventoryManager inventory) {
        this.inventory = inventory;
    }

    @Override
    public int getContainerSize() {
        return InventoryManager.SIZE;
    }

    @Override
    public ItemStack getItem(int slot) {
        return inventory.getSlot(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        inventory.setSlot(slot, stack);
    }
}
