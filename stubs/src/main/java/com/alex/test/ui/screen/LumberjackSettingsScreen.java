/*
 * Stand-in for ZenteTra's LumberjackSettingsScreen (com.alex.test.ui.screen): a Lumberjack's
 * settings, tab 0 (Trees) listing each mode. Written from the mod's calls (activeTab read by
 * reflection).
 */
package com.alex.test.ui.screen;

import com.alex.test.ui.LumberjackSettingsMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** ZenteTra's Lumberjack settings screen; a click on a tab's title opens it. */
public class LumberjackSettingsScreen
        extends AbstractContainerScreen<LumberjackSettingsMenu> {

    private static final String[] MODES = {"Leave", "Replant", "Cut only"};
    private static final String[] TABS = {"Trees", "Work"};

    private int activeTab;

    public LumberjackSettingsScreen(LumberjackSettingsMenu menu, Inventory inventory,
                                    Component title) {
        super(menu, inventory, title);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        for (int t = 0; t < TABS.length; t++) {
            g.drawString(font, (t == activeTab ? "> " : "") + TABS[t], leftPos + 8 + t * 60,
                    topPos + 18, 0xFF404040, false);
        }
        int y = topPos + 32;
        if (activeTab != 0) return;
        for (LumberjackSettingsMenu.TreeSetting p : menu.treeSettings()) {
            g.drawString(font, p.id() + ": " + MODES[p.mode()], leftPos + 8, y += 12, 0xFF404040,
                    false);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int t = (int) (mouseX - leftPos - 8) / 60;
        if (mouseY >= topPos + 18 && mouseY < topPos + 28 && mouseX >= leftPos + 8
                && t < TABS.length) {
            activeTab = t;
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }
}
