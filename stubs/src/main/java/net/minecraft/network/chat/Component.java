/*
 * Stand-in for Minecraft's Component (net.minecraft.network.chat): chat and GUI text. Written
 * from the mod's calls.
 */
package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

/** A text: its own literal text and style, followed by its siblings. */
public sealed interface Component extends FormattedText permits MutableComponent {
    static MutableComponent literal(String text) { return new MutableComponent(text); }

    static MutableComponent empty() { return new MutableComponent(""); }

    Style getStyle();

    /** A deep copy that can be changed. */
    MutableComponent copy();

    /** The whole text (siblings included) as one line of this component's style. */
    default FormattedCharSequence getVisualOrderText() {
        return FormattedCharSequence.forward(getString(), getStyle());
    }
}
