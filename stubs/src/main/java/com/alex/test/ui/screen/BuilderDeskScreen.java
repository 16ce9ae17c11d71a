/*
 * Stand-in for ZenteTra's BuilderDeskScreen (com.alex.test.ui.screen): a Builder's desk, the
 * blueprint files above and the Build line below. Written from the mod's calls.
 */
package com.alex.test.ui.screen;

import com.alex.test.client.BlueprintFiles;
import com.alex.test.ui.BuilderDeskMenu;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** A click on a file's line selects it. */
public class BuilderDeskScreen extends AbstractContainerScreen<BuilderDeskMenu> {

    private int selected = -1;

    public BuilderDeskScreen(BuilderDeskMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        imageWidth = 230;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        List<BlueprintFiles.Entry> files = BlueprintFiles.all();
        BuilderDeskThemesTab.render(g, font, leftPos + 8, topPos + 20, selected);
        BuilderDeskBuildTab.render(g, font, leftPos + 8, topPos + imageHeight - 16,
                selected >= 0 && selected < files.size() ? files.get(selected) : null);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int i = (int) Math.floor((mouseY - topPos - 20) / 10);
        if (i < 0 || i >= BlueprintFiles.all().size()) {
            return super.mouseClicked(mouseX, mouseY, button);
        }
        selected = i;
        return true;
    }
}
