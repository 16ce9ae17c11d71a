/*
 * Stand-in for Minecraft's MutableComponent (net.minecraft.network.chat): a Component that can be
 * styled and appended to. Written from the mod's calls.
 */
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

/** A literal text with a style and appended siblings. */
public final class MutableComponent implements Component {
    /** This component's own text (siblings excluded). */
    final String text;
    private Style style = Style.EMPTY;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text) { this.text = text; }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String text) { return append(Component.literal(text)); }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) {
        return setStyle(change.apply(style));
    }

    /** Applies the colours in order (the last wins). */
    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting f : formats) style = style.withColor(f);
        return this;
    }

    public MutableComponent withColor(int rgb) { return setStyle(style.withColor(rgb)); }

    @Override
    public Style getStyle() { return style; }

    /** The components appended after this one's own text. */
    public List<Component> getSiblings() { return siblings; }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(text);
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    @Override
    public MutableComponent copy() {
        MutableComponent c = new MutableComponent(text).setStyle(style);
        for (Component s : siblings) c.append(s.copy());
        return c;
    }

    /** Equal when text, style and siblings are equal, as the game's components are. */
    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && c.text.equals(text) && c.style.equals(style)
                && c.siblings.equals(siblings);
    }

    @Override
    public int hashCode() {
        return (text.hashCode() * 31 + style.hashCode()) * 31 + siblings.hashCode();
    }

    /** The plain text, so printing a component prints what it says. */
    @Override
    public String toString() { return getString(); }
}
