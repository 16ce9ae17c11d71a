/*
 * Issue 8, job 8: menu fit lowers the GUI scale for a screen that overflows the window.
 */
package net.zentetra.menuexpander.clientmisc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.screens.ChatScreen;
import net.zentetra.menuexpander.client.VillageRulesScreen;

import org.junit.jupiter.api.Test;

import standin.Launcher;

/**
 * Checks that opening the village rules or Mayor screen in a window too small for it lowers the
 * GUI scale, and that closing the screen restores the earlier scale. The resize helper sends a
 * window command through the Launcher and confirms the scale the window reports afterwards. The
 * finally block restores an 854×480 window at scale 2 even when an assertion fails.
 */
class MenuFitTest {
    private final Launcher game = Launcher.get();
    private final Window window = game.mc.getWindow();

    private void resize(int w, int h, double scale) {
        game.line("window " + w + " " + h);
        assertEquals(scale, window.getGuiScale());
    }

    @Test
    void anOverflowingScreenLowersTheScaleAndClosingRestoresIt() {
        try {
            // At 960×720 and scale 3 the rules screen overflows; at scale 2 it is 480 wide, since
            // 960 / 2 = 480.
            resize(960, 720, 3);
            game.line("/village rules");
            assertTrue(game.mc.screen instanceof VillageRulesScreen);
            assertEquals(2, window.getGuiScale());
            assertEquals(480, game.mc.screen.width);
            game.line("close");
            assertEquals(3, window.getGuiScale());
            game.line("/village mayor");
            assertEquals(2, window.getGuiScale());
            game.line("close");
            assertEquals(3, window.getGuiScale());
            // A chat screen is not fitted, so the scale stays at 3.
            game.mc.setScreen(new ChatScreen(""));
            assertEquals(3, window.getGuiScale());
            game.mc.setScreen(null);
            // At scale 1 there is no lower scale to fall back to, so opening the rules screen
            // keeps 1.
            resize(322, 300, 1);
            game.line("/village rules");
            assertEquals(1, window.getGuiScale());
            game.line("close");
        } finally {
            game.mc.setScreen(null);
            resize(854, 480, 2);
        }
    }
}
