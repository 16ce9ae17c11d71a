/*
 * Stand-in for Minecraft's MouseHandler (net.minecraft.client): turns mouse input into the
 * game's reactions. With a screen open, presses and the wheel go to it (the wheel first as
 * NeoForge's ScreenEvent.MouseScrolled.Pre); in the world, the attack and use buttons and the
 * wheel post NeoForge's input events. Positions are window pixels. Written for the stand-in host,
 * so a run or test can act as a player does.
 */
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

/** Mouse input. */
public class MouseHandler {
    private static final int PRESS = 1;

    private final Minecraft minecraft;
    private double xpos;
    private double ypos;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The pointer moved to (x, y) window pixels. */
    public void onMove(long window, double x, double y) {
        xpos = x;
        ypos = y;
    }

    /** A button changed ({@code action} 1 is a press): clicks the screen, or acts in the world. */
    public void onPress(long window, int button, int action, int modifiers) {
        if (action != PRESS) {
            return;
        }
        Screen screen = minecraft.screen;
        if (screen != null) {
            screen.mouseClicked(guiX(), guiY(), button);
        } else if (minecraft.player != null && button <= 2) {
            NeoForge.EVENT_BUS.post(
                    new InputEvent.InteractionKeyMappingTriggered(button == 0, button == 1));
        }
    }

    /** The wheel turned by {@code yOffset} notches (positive is away from the user). */
    public void onScroll(long window, double xOffset, double yOffset) {
        Screen screen = minecraft.screen;
        if (screen != null) {
            double x = guiX();
            double y = guiY();
            ScreenEvent.MouseScrolled.Pre pre = new ScreenEvent.MouseScrolled.Pre(screen, x, y,
                    yOffset);
            if (!NeoForge.EVENT_BUS.post(pre).isCanceled()) {
                screen.mouseScrolled(x, y, xOffset, yOffset);
            }
        } else if (minecraft.player != null) {
            NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(yOffset));
        }
    }

    /** The pointer's x in scaled GUI units. */
    public double guiX() {
        return xpos * minecraft.getWindow().getGuiScaledWidth()
                / minecraft.getWindow().getScreenWidth();
    }

    /** The pointer's y in scaled GUI units. */
    public double guiY() {
        return ypos * minecraft.getWindow().getGuiScaledHeight()
                / minecraft.getWindow().getScreenHeight();
    }
}
