/*
 * Stand-in for Minecraft's Renderable (net.minecraft.client.gui.components): something a screen
 * draws each frame. Written from the mod's calls.
 */
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

/** Drawn by its screen each frame. */
public interface Renderable {
    /** Draws this with the mouse at (mouseX, mouseY). */
    void render(GuiGraphics g, int mouseX, int mouseY, float partialTick);
}
