/*
 * Stand-in for Minecraft's Tooltip (net.minecraft.client.gui.components): the text a widget shows
 * while hovered. Written from the mod's calls.
 */
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** A widget's hover text. */
public final class Tooltip {
    private final Component message;

    private Tooltip(Component message) {
        this.message = message;
    }

    /** A tooltip showing {@code message}. */
    public static Tooltip create(Component message) {
        return new Tooltip(message);
    }

    /** The text shown. */
    public Component message() {
        return message;
    }
}
