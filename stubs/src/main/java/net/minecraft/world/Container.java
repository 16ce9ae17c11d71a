/*
 * Stand-in for Minecraft's Container (net.minecraft.world): a fixed row of item slots.
 * Written from the mod's calls.
 */
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

/** Something that holds items in numbered slots. */
public interface Container {
    /** Number of slots. */
    int getContainerSize();

    /** The stack in a slot (EMPTY when none); the live instance, not a copy. */
    ItemStack getItem(int slot);

    /** Puts a stack into a slot. */
    void setItem(int slot, ItemStack stack);

    /** Marks the contents changed; nothing is saved here, so the default does nothing. */
    default void setChanged() {
    }
}
