/*
 * Stand-in for Minecraft's GuiGraphics (net.minecraft.client.gui): draws a frame of the GUI. No
 * pixels are drawn; the text drawn (with position and colour), the tooltips and the item icons
 * are recorded so a run can print what a screen shows. A near-opaque fill hides the text under
 * it, within the scissor; other shapes and textures do nothing. Written from the mod's calls.
 */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/** One frame's drawing: records text, tooltips and item icons, draws nothing. */
public class GuiGraphics {
    /** A piece of text drawn at (x, y) in ARGB {@code color}. */
    public record Text(String text, int x, int y, int color) {
    }

    private final PoseStack pose = new PoseStack();
    private final List<Text> texts = new ArrayList<>();
    private final List<List<String>> tooltips = new ArrayList<>();
    private final List<ItemStack> items = new ArrayList<>();
    private int[] clip;

    /** The text drawn so far, in drawing order. */
    public List<Text> texts() {
        return texts;
    }

    /** The tooltips shown so far, each as its lines. */
    public List<List<String>> tooltips() {
        return tooltips;
    }

    /** The item icons drawn so far, in drawing order. */
    public List<ItemStack> items() {
        return items;
    }

    /** The transform stack of this frame. */
    public PoseStack pose() {
        return pose;
    }

    /** Fills a rectangle (no pixels here); a near-opaque fill hides the text drawn under it. */
    public void fill(int x1, int y1, int x2, int y2, int color) {
        int[] c = clip != null ? clip : new int[] {x1, y1, x2, y2};
        if (color >>> 24 >= 0xF0) {
            texts.removeIf(t -> t.x() >= Math.max(x1, c[0]) && t.x() < Math.min(x2, c[2])
                    && t.y() >= Math.max(y1, c[1]) && t.y() < Math.min(y2, c[3]));
        }
    }

    /** Draws part of a texture (textures are not loaded here). */
    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u,
            float v, int uWidth, int vHeight, int textureWidth, int textureHeight) {
    }

    /** Draws a sprite from the GUI atlas (not loaded here). */
    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
    }

    /** Tints what is drawn next (no pixels here). */
    public void setColor(float red, float green, float blue, float alpha) {
    }

    /** Clips fills to a rectangle. */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        clip = new int[] {x1, y1, x2, y2};
    }

    /** Ends the clip of {@link #enableScissor}. */
    public void disableScissor() {
        clip = null;
    }

    /** Draws {@code text} with a shadow; returns the x after it. */
    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    /** Draws {@code text}; returns the x after it. */
    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) {
            return x;
        }
        texts.add(new Text(text, x, y, color));
        return x + font.width(text);
    }

    /** Draws {@code text} with a shadow; returns the x after it. */
    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text.getString(), x, y, color, true);
    }

    /** Draws {@code text}; returns the x after it. */
    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    /** Draws {@code text} with a shadow; returns the x after it. */
    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color) {
        return drawString(font, text.getString(), x, y, color, true);
    }

    /** Draws {@code text}; returns the x after it. */
    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color,
            boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    /** Draws {@code text} centred on x. */
    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    /** Draws {@code text} centred on x. */
    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    /** Draws {@code text} centred on x. */
    public void drawCenteredString(Font font, FormattedCharSequence text, int x, int y,
            int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    /** Draws an item's icon (no pixels here; the stack is recorded). */
    public void renderItem(ItemStack stack, int x, int y) {
        items.add(stack);
    }

    /** Draws an item's count over its icon, when it is more than one. */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        renderItemDecorations(font, stack, x, y, null);
    }

    /** Draws {@code count}, or the item's count when null and more than one, over its icon. */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y, String count) {
        if (stack.isEmpty()) {
            return;
        }
        String shown = count != null ? count
                : stack.getCount() != 1 ? String.valueOf(stack.getCount()) : null;
        if (shown != null && !shown.isEmpty()) {
            drawString(font, shown, x + 19 - 2 - font.width(shown), y + 6 + 3, 0xFFFFFFFF, true);
        }
    }

    /** Shows a one-line tooltip. */
    public void renderTooltip(Font font, Component text, int x, int y) {
        tooltips.add(List.of(text.getString()));
    }

    /** Shows an item's tooltip. */
    public void renderTooltip(Font font, ItemStack stack, int x, int y) {
        renderComponentTooltip(font, Screen.getTooltipFromItem(Minecraft.getInstance(), stack),
                x, y);
    }

    /** Shows a tooltip of ready-made lines. */
    public void renderTooltip(Font font, List<? extends FormattedCharSequence> lines, int x,
            int y) {
        tooltips.add(lines.stream().map(FormattedCharSequence::getString).toList());
    }

    /** Shows a tooltip of lines, with an optional picture part (not drawn here). */
    public void renderTooltip(Font font, List<Component> lines, Optional<?> image,
            int x, int y) {
        renderComponentTooltip(font, lines, x, y);
    }

    /** Shows a tooltip of lines. */
    public void renderComponentTooltip(Font font, List<Component> lines, int x, int y) {
        tooltips.add(lines.stream().map(Component::getString).toList());
    }
}
