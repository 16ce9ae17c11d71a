/*
 * Stand-in for Minecraft's Font (net.minecraft.client.gui): measures and wraps text. Every
 * character is a fixed 6 pixels wide and a line is 9 high, so widths, trimming and wrapping work
 * without glyphs. Written from the mod's calls.
 */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.StringSplitter;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/** Text measuring with a fixed width per character. */
public class Font {
    /** Width of every character, in GUI pixels. */
    public static final int CHAR_WIDTH = 6;

    private final StringSplitter splitter = new StringSplitter(this);

    /** Width of {@code text}. */
    public int width(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    /** Width of {@code text}. */
    public int width(FormattedText text) {
        return width(text.getString());
    }

    /** Width of {@code text}. */
    public int width(FormattedCharSequence text) {
        return width(text.getString());
    }

    /** The longest start of {@code text} no wider than {@code maxWidth}. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int fit = Math.max(0, maxWidth / CHAR_WIDTH);
        if (text.codePointCount(0, text.length()) <= fit) {
            return text;
        }
        return text.substring(0, text.offsetByCodePoints(0, fit));
    }

    /** {@code text} wrapped to lines no wider than {@code maxWidth}, keeping its style. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        Style style = text instanceof Component c ? c.getStyle() : Style.EMPTY;
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (FormattedText line : splitter.splitLines(text.getString(), maxWidth, style)) {
            lines.add(FormattedCharSequence.forward(line.getString(), style));
        }
        return lines;
    }

    /** The splitter that wraps plain strings for this font. */
    public StringSplitter getSplitter() {
        return splitter;
    }
}
