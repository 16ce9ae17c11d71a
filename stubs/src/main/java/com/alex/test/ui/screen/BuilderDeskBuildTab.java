/*
 * Stand-in for ZenteTra's BuilderDeskBuildTab (com.alex.test.ui.screen): the desk's Build part
 * for the selected file. Written from the mod's calls and its mixin on load.
 */
package com.alex.test.ui.screen;

import com.alex.test.client.BlueprintFiles;
import com.alex.test.village.tokens.ItemFrameTokenRegistry.TokenType;
import com.alex.test.village.villagers.builder.blueprint.BlueprintRoomGuess;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/** What the selected file builds. */
final class BuilderDeskBuildTab {

    private BuilderDeskBuildTab() {
    }

    /** The building the file makes, or null. */
    static TokenType load(BlueprintFiles.Entry entry) {
        return BlueprintRoomGuess.guess(entry.blueprint());
    }

    static void render(GuiGraphics g, Font font, int x, int y, BlueprintFiles.Entry entry) {
        TokenType room = entry == null ? null : load(entry);
        g.drawString(font, entry == null ? "Pick a blueprint" : "Build " + entry.name() + ": "
                + (room == null ? "no building" : room.name()), x, y, 0xFF404040, false);
    }
}
