/*
 * Stand-in for Minecraft's Slot (net.minecraft.world.inventory): one slot of a menu, showing a
 * container's slot. Written from the mod's calls.
 */
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** A menu slot: a view of slot {@link #getContainerSlot()} of {@link #container}. */
public class Slot {
    private final int slot;
    public final Container container;
    /** This slot's index in its menu, set when the menu adds it. */
    public int index;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    /** The container's live stack in this slot. */
    public ItemStack getItem() {
        return container.getItem(slot);
    }

    public void set(ItemStack stack) {
        container.setItem(slot, stack);
        container.setChanged();
    }

    public boolean mayPlace(ItemStack stack) {
        return true;
    }

    public boolean mayPickup(Player player) {
        return true;
    }

    /** The slot's index in its container. */
    public int getContainerSlot() {
        return slot;
    }
}
