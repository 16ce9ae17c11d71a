/*
 * Stand-in for Minecraft's InventoryMenu (net.minecraft.world.inventory): the menu of a player's
 * own inventory, open when no other container is. Written from the mod's calls.
 */
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

/** The player's inventory as a menu: one slot per inventory slot, in container order. */
public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory) {
        super(null, 0);
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            addSlot(new Slot(inventory, i, 8 + (i % 9) * 18, 84 + (i / 9) * 18));
        }
    }
}
