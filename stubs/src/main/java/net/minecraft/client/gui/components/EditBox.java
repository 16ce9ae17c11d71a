/*
 * Stand-in for Minecraft's EditBox (net.minecraft.client.gui.components): a one-line text field
 * with a cursor, a maximum length, a hint and a responder told of every change. Written from the
 * mod's calls.
 */
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/** A one-line text field. */
public class EditBox extends AbstractWidget {
    private static final int BACKSPACE = 259;
    private static final int DELETE = 261;
    private static final int RIGHT = 262;
    private static final int LEFT = 263;
    private static final int HOME = 268;
    private static final int END = 269;

    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private Component hint;
    private Consumer<String> responder;

    /** A field at (x, y) of the given size, named {@code message}. */
    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** The text. */
    public String getValue() {
        return value;
    }

    /** Replaces the text (cut to the maximum length), moves the cursor to its end. */
    public void setValue(String text) {
        String cut = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = cut.length();
        change(cut);
    }

    /** Sets the most characters the field holds, cutting the text if longer. */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            setValue(value);
        }
    }

    /** Text shown greyed while the field is empty and unfocused. */
    public void setHint(Component hint) {
        this.hint = hint;
    }

    /** Told the new text after every change. */
    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    /** Types a character at the cursor when focused, visible and room is left. */
    @Override
    public boolean charTyped(char typed, int modifiers) {
        if (!visible || !isFocused() || typed < ' ' || typed == 127 || typed == '\u00a7') {
            return false;
        }
        if (value.length() < maxLength) {
            String next = value.substring(0, cursor) + typed + value.substring(cursor);
            cursor++;
            change(next);
        }
        return true;
    }

    /** Editing and cursor keys while focused. */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!visible || !isFocused()) {
            return false;
        }
        switch (keyCode) {
            case BACKSPACE -> {
                if (cursor > 0) {
                    cursor--;
                    change(value.substring(0, cursor) + value.substring(cursor + 1));
                }
            }
            case DELETE -> {
                if (cursor < value.length()) {
                    change(value.substring(0, cursor) + value.substring(cursor + 1));
                }
            }
            case LEFT -> cursor = Math.max(0, cursor - 1);
            case RIGHT -> cursor = Math.min(value.length(), cursor + 1);
            case HOME -> cursor = 0;
            case END -> cursor = value.length();
            default -> {
                return false;
            }
        }
        return true;
    }

    /** A click puts the cursor at the end. */
    @Override
    public void onClick(double mouseX, double mouseY) {
        cursor = value.length();
    }

    /** Draws the text that fits, or the hint when empty and unfocused. */
    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int ty = getY() + (height - 8) / 2;
        if (value.isEmpty() && !isFocused() && hint != null) {
            g.drawString(font, hint, getX() + 4, ty, 0xFF707070);
        } else {
            g.drawString(font, font.plainSubstrByWidth(value, width - 8), getX() + 4, ty,
                    0xFFE0E0E0);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
    }

    private void change(String next) {
        value = next;
        if (responder != null) {
            responder.accept(next);
        }
    }
}
