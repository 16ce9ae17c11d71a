/*
 * Stand-in for ZenteTra's MerchantScreen (com.alex.test.ui.screen): the screen where a player
 * sells to a Merchant. Written from the mod's calls (the mod adds its tabs above it).
 */
package com.alex.test.ui.screen;

import com.alex.test.ui.MerchantMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** ZenteTra's Merchant screen. */
public class MerchantScreen extends AbstractContainerScreen<MerchantMenu> {

    public MerchantScreen(MerchantMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        imageWidth = 276;
        imageHeight = 166;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        g.drawString(font, "Put what you sell in the slots", leftPos + 8, topPos + 20,
                0xFF404040, false);
    }
}
