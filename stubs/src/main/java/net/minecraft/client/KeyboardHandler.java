/*
 * Stand-in for Minecraft's KeyboardHandler (net.minecraft.client): turns key input into the
 * game's reactions. Keys held are remembered (Screen.hasShiftDown reads them); presses and typed
 * characters go to the open screen. Key codes are GLFW's. Written for the stand-in host, so a run
 * or test can act as a player does.
 */
package net.minecraft.client;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.gui.screens.Screen;

/** Keyboard input. */
public class KeyboardHandler {
    private static final int RELEASE = 0;

    private final Minecraft minecraft;
    private final Set<Integer> held = new HashSet<>();

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** A key changed ({@code action} 0 release, 1 press, 2 repeat); presses go to the screen. */
    public void keyPress(long window, int key, int scanCode, int action, int modifiers) {
        if (action == RELEASE) {
            held.remove(key);
            return;
        }
        held.add(key);
        Screen screen = minecraft.screen;
        if (screen != null) {
            screen.keyPressed(key, scanCode, modifiers);
        }
    }

    /** A character was typed; it goes to the screen. */
    public void charTyped(long window, int codePoint, int modifiers) {
        Screen screen = minecraft.screen;
        if (screen != null && Character.isBmpCodePoint(codePoint)) {
            screen.charTyped((char) codePoint, modifiers);
        }
    }

    /** Whether {@code key} is held down. */
    public boolean isKeyDown(int key) {
        return held.contains(key);
    }
}
