/*
 * Stand-in for ZenteTra's InventoryManager (com.alex.test.entity.inventory): a villager's 27
 * slots. Written from the mod's calls.
 */
package com.alex.test.entity.inventory;

import java.util.Arrays;
import java.util.List;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;

/** A villager's inventory. */
public class InventoryManager {

    public static final int SIZE = 27;

    private final ItemStack[] slots = new ItemStack[SIZE];

    public InventoryManager() {
        Arrays.fill(slots, ItemStack.EMPTY);
    }

    /** The live stack in a slot; EMPTY out of range. */
    public ItemStack getSlot(int index) {
        return index < 0 || index >= SIZE ? ItemStack.EMPTY : slots[index];
    }

    public void setSlot(int index, ItemStack stack) {
        if (index >= 0 && index < SIZE) slots[index] = stack == null ? ItemStack.EMPTY : stack;
    }

    public List<ItemStack> getSlots() {
        return Arrays.asList(slots);
    }

    /** Builders may spend blocks as material. */
    public boolean mayUseAsMaterial(ItemStack stack) {
        return !stack.isEmpty() && stack.getItem() instanceof BlockItem;
    }
}
