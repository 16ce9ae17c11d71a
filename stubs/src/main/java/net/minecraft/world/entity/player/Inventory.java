/*
 * Stand-in for Minecraft's Inventory (net.minecraft.world.entity.player): a player's 36 main
 * slots, 4 armour slots and offhand. Written from the mod's calls.
 */
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * A player's items. Container slots run 0-35 (main, 0-8 the hotbar), 36-39 (armour, feet first)
 * and 40 (offhand).
 */
public class Inventory implements Container {
    /** The main slots; 0 to 8 are the hotbar. */
    public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
    /** Feet, legs, chest, head. */
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    /** The selected hotbar slot. */
    public int selected;
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);

    /** The inventory of {@code player} (not kept: nothing reads it here). */
    public Inventory(Player player) {
    }

    /** The stack in the selected hotbar slot. */
    public ItemStack getSelected() {
        return items.get(selected);
    }

    /**
     * Puts the stack in: first onto stacks of the same item and components, then into empty main
     * slots. The stack shrinks by what went in; true when all of it did.
     */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            ItemStack s = items.get(i);
            if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack)) {
                int n = Math.min(stack.getCount(), s.getMaxStackSize() - s.getCount());
                if (n > 0) {
                    s.grow(n);
                    stack.shrink(n);
                }
            }
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                int n = Math.min(stack.getCount(), stack.getMaxStackSize());
                items.set(i, stack.copyWithCount(n));
                stack.shrink(n);
            }
        }
        return stack.isEmpty();
    }

    @Override
    public int getContainerSize() {
        return items.size() + armor.size() + offhand.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        for (NonNullList<ItemStack> c : compartments) {
            if (slot < c.size()) {
                return c.get(slot);
            }
            slot -= c.size();
        }
        return ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        for (NonNullList<ItemStack> c : compartments) {
            if (slot < c.size()) {
                c.set(slot, stack);
                return;
            }
            slot -= c.size();
        }
    }
}
