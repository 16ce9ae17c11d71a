/*
 * Stand-in for ZenteTra's StorageRoomScreen (com.alex.test.ui.screen): the screen of a Storage
 * room's door. Written from the mod's calls (the mod adds a button under it).
 */
package com.alex.test.ui.screen;

import com.alex.test.ui.StorageRoomMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** ZenteTra's Storage room screen. */
public class StorageRoomScreen extends AbstractContainerScreen<StorageRoomMenu> {

    public StorageRoomScreen(StorageRoomMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        if (menu.doorPos() != null) {
            g.drawString(font, "Door at " + menu.doorPos().getX() + ", " + menu.doorPos().getY()
                    + ", " + menu.doorPos().getZ(), leftPos + 8, topPos + 20, 0xFF404040, false);
        }
    }
}
