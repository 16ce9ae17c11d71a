/*
 * Stand-in for Minecraft's StringSplitter (net.minecraft.client): wraps plain strings into lines
 * for a Font. Written from the mod's calls.
 */
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

/** Splits text into lines that fit a width, measured by its font. */
public final class StringSplitter {
    private final Font font;

    /** A splitter measuring with {@code font}. */
    public StringSplitter(Font font) {
        this.font = font;
    }

    /**
     * {@code text} wrapped at its line breaks and then between words, so no line is wider than
     * {@code maxWidth}; a word longer than a line is cut. Each line is in {@code style}.
     */
    public List<FormattedText> splitLines(String text, int maxWidth, Style style) {
        List<FormattedText> lines = new ArrayList<>();
        for (String para : text.split("\n", -1)) {
            String line = "";
            for (String word : para.split(" ", -1)) {
                String joined = line.isEmpty() ? word : line + " " + word;
                if (!line.isEmpty() && font.width(joined) > maxWidth) {
                    lines.add(FormattedText.of(line, style));
                    joined = word;
                }
                while (joined.length() > 1 && font.width(joined) > maxWidth) {
                    String head = font.plainSubstrByWidth(joined, maxWidth);
                    head = head.isEmpty() ? joined.substring(0, 1) : head;
                    lines.add(FormattedText.of(head, style));
                    joined = joined.substring(head.length());
                }
                line = joined;
            }
            lines.add(FormattedText.of(line, style));
        }
        return lines;
    }
}
