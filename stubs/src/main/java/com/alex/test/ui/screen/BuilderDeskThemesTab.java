/*
 * Stand-in for ZenteTra's BuilderDeskThemesTab (com.alex.test.ui.screen): the desk's list of
 * blueprint files. Written from the mod's calls (a mixin targets this class by name).
 */
package com.alex.test.ui.screen;

import com.alex.test.client.BlueprintFiles;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/** One line per file, the selected one marked. */
final class BuilderDeskThemesTab {

    private BuilderDeskThemesTab() {
    }

    static void render(GuiGraphics g, Font font, int x, int y, int selected) {
        List<BlueprintFiles.Entry> files = BlueprintFiles.all();
        for (int i = 0; i < files.size(); i++) {
            g.drawString(font, (i == selected ? "> " : "") + BlueprintFiles.summarise(files.get(i)),
                    x, y + i * 10, 0xFF404040, false);
        }
    }
}
