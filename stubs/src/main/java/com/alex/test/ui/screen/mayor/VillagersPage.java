/*
 * Stand-in for ZenteTra's VillagersPage (com.alex.test.ui.screen.mayor): the Mayor's villager
 * list, name then job per row. Written from the mod's calls and its mixin on renderList.
 */
package com.alex.test.ui.screen.mayor;

import com.alex.test.town.VillagerStatsEntry;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/** The Villagers page. */
public class VillagersPage {

    private final List<VillagerStatsEntry> entries;
    private final ScrollList list;

    public VillagersPage(List<VillagerStatsEntry> entries, int x, int y, int width, int height) {
        this.entries = entries;
        this.list = new ScrollList(x, y, width, height, 22);
    }

    /** Per row: the name, then the job, each cut to the list's width. */
    void renderList(GuiGraphics g, int mouseX, int mouseY) {
        Font font = Minecraft.getInstance().font;
        int y = list.y();
        int end = Math.min(entries.size(), list.first + list.height() / list.rowHeight);
        for (int i = list.first; i < end; i++, y += list.rowHeight) {
            VillagerStatsEntry e = entries.get(i);
            String name = MayorLook.trim(e.name(), list.width() - 4);
            g.drawString(font, name, list.x() + 2, y, 0xFFFFFFFF, false);
            String job = MayorLook.trim(e.job(), list.width() - 4);
            g.drawString(font, job, list.x() + 2, y + 10, 0xFFAAAAAA, false);
        }
    }

    void scrolled(double amount) {
        list.scroll(amount, entries.size());
    }
}
