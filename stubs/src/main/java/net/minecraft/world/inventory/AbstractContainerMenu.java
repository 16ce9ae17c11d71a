/*
 * Stand-in for Minecraft's AbstractContainerMenu (net.minecraft.world.inventory): the slots of an
 * open container screen. Written from the mod's calls.
 */
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * A container menu: its slots and the stack carried on the cursor. Both sides run in one JVM on
 * the same objects, so nothing has to be sent to keep a client copy in step.
 */
public abstract class AbstractContainerMenu {
    /** The menu's slots, in order; a slot's index is its place here. */
    public final NonNullList<Slot> slots = NonNullList.create();
    private ItemStack carried = ItemStack.EMPTY;

    /** A menu of a type, with its id (nothing reads either here). */
    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
    }

    /** Adds a slot at the end and gives it its index. */
    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    /**
     * A click on a slot. PICKUP swaps the slot's stack with the carried one; QUICK_MOVE asks
     * {@link #quickMoveStack}; the other kinds do nothing here. A slot that refuses the pickup
     * or the carried stack keeps its own.
     */
    public void clicked(int slotId, int button, ClickType type, Player player) {
        if (slotId < 0 || slotId >= slots.size()) {
            return;
        }
        Slot slot = slots.get(slotId);
        if (type == ClickType.PICKUP) {
            ItemStack inSlot = slot.getItem();
            if ((carried.isEmpty() || slot.mayPlace(carried))
                    && (inSlot.isEmpty() || slot.mayPickup(player))) {
                slot.set(carried);
                carried = inSlot;
            }
        } else if (type == ClickType.QUICK_MOVE && slot.mayPickup(player)) {
            quickMoveStack(player, slotId);
        }
    }

    /** Shift-click: moves the slot's stack elsewhere; nothing moves unless a menu says how. */
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    /**
     * Sends changed slots to the client. Client and server share the menu's objects here, so
     * there is nothing to send.
     */
    public void broadcastChanges() {
    }
}
