/*
 * Stand-in for Minecraft's Style (net.minecraft.network.chat): a text's colour and font style.
 * Written from the mod's calls.
 */
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/**
 * How text looks: colour as 0xRRGGBB, bold and italic; null means not set (inherited).
 */
public record Style(Integer color, Boolean bold, Boolean italic) {
    public static final Style EMPTY = new Style(null, null, null);

    public Style withColor(ChatFormatting format) { return withColor(format.getColor()); }

    public Style withColor(int rgb) { return new Style(rgb & 0xFFFFFF, bold, italic); }

    public Style withBold(Boolean value) { return new Style(color, value, italic); }

    public Style withItalic(Boolean value) { return new Style(color, bold, value); }
}
