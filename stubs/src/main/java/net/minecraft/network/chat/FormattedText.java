/*
 * Stand-in for Minecraft's FormattedText (net.minecraft.network.chat): styled text, as Font
 * splits it into lines. Written from the mod's calls.
 */
package net.minecraft.network.chat;

/** Text with a style. */
public interface FormattedText {
    /** The plain text. */
    String getString();

    /** Text of one style (a literal component). */
    static FormattedText of(String text, Style style) {
        return Component.literal(text).setStyle(style);
    }
}
