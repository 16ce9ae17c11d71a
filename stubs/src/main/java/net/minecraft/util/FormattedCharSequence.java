/*
 * Stand-in for Minecraft's FormattedCharSequence (net.minecraft.util): one line of styled text
 * ready to draw. Written from the mod's calls and for Font and GuiGraphics.
 */
package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** A line of text in one style. */
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = forward("", Style.EMPTY);

    /** The plain text. */
    String getString();

    /** The text, drawn left to right in that style. */
    static FormattedCharSequence forward(String text, Style style) {
        return new Line(text, style);
    }

    /** The plain line forward makes. */
    record Line(String getString, Style getStyle) implements FormattedCharSequence {
    }
}
