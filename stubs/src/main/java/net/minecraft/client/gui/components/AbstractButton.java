/*
 * Stand-in for Minecraft's AbstractButton (net.minecraft.client.gui.components): a widget that
 * runs onPress when clicked or when Enter or Space is pressed while focused. Written from the
 * mod's calls.
 */
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/** A pressable widget. */
public abstract class AbstractButton extends AbstractWidget {
    /** Enter, keypad Enter and Space. */
    private static final int[] PRESS_KEYS = {257, 335, 32};

    /** A button at (x, y) of the given size labelled {@code message}. */
    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    /** What the button does. */
    public abstract void onPress();

    @Override
    public void onClick(double mouseX, double mouseY) {
        onPress();
    }

    /** Enter or Space presses a focused, active, visible button. */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!active || !visible || !isFocused()) {
            return false;
        }
        for (int key : PRESS_KEYS) {
            if (key == keyCode) {
                onPress();
                return true;
            }
        }
        return false;
    }

    /** Draws the label centred, white when active and grey when not. */
    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.drawCenteredString(Minecraft.getInstance().font, getMessage(), getX() + width / 2,
                getY() + (height - 8) / 2, active ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    /** Narrates the label the standard way (no narrator here). */
    protected void defaultButtonNarrationText(NarrationElementOutput output) {
    }
}
