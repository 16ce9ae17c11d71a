/*
 * Stand-in for Minecraft's GuiEventListener (net.minecraft.client.gui.components.events): a part
 * of a screen that takes mouse and keyboard input. Written from the mod's calls.
 */
package net.minecraft.client.gui.components.events;

/** Takes input; each handler answers whether it used the event. */
public interface GuiEventListener {
    /** A mouse button went down at (x, y). */
    default boolean mouseClicked(double x, double y, int button) {
        return false;
    }

    /** The wheel turned at (x, y). */
    default boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        return false;
    }

    /** A key went down. */
    default boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    /** A character was typed. */
    default boolean charTyped(char typed, int modifiers) {
        return false;
    }

    /** Whether (x, y) is over this listener. */
    default boolean isMouseOver(double x, double y) {
        return false;
    }

    /** Gives or takes the keyboard focus. */
    void setFocused(boolean focused);
}
