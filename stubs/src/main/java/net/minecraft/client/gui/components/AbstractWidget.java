/*
 * Stand-in for Minecraft's AbstractWidget (net.minecraft.client.gui.components): a rectangle on a
 * screen with a message, a tooltip and a hovered state that can be clicked. Written from the
 * mod's calls.
 */
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/** A widget: bounds, message, tooltip, visibility and click handling. */
public abstract class AbstractWidget implements Renderable, GuiEventListener {
    protected int width;
    protected int height;
    /** Whether the widget takes clicks; an inactive widget is still drawn. */
    public boolean active = true;
    /** Whether the widget is drawn and takes clicks. */
    public boolean visible = true;
    /** Whether the mouse was over the widget when it was last drawn. */
    protected boolean isHovered;
    private int x;
    private int y;
    private Component message;
    private Tooltip tooltip;
    private boolean focused;

    /** A widget at (x, y) of the given size showing {@code message}. */
    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** Draws the widget when visible, and its tooltip while hovered. */
    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (!visible) {
            return;
        }
        isHovered = mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
        renderWidget(g, mouseX, mouseY, partialTick);
        if (isHovered && tooltip != null) {
            g.renderTooltip(Minecraft.getInstance().font, tooltip.message(), mouseX, mouseY);
        }
    }

    /** Draws the widget itself. */
    protected abstract void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick);

    /** Says what the widget is to a screen reader. */
    protected abstract void updateWidgetNarration(NarrationElementOutput output);

    /** Called when a click lands on the widget. */
    public void onClick(double mouseX, double mouseY) {
    }

    /** A left click on a visible, active widget runs {@link #onClick}. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!active || !visible || button != 0 || !isMouseOver(mouseX, mouseY)) {
            return false;
        }
        onClick(mouseX, mouseY);
        return true;
    }

    /** Whether (mouseX, mouseY) is inside a visible, active widget. */
    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return active && visible && mouseX >= x && mouseY >= y && mouseX < x + width
                && mouseY < y + height;
    }

    @Override
    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public boolean isFocused() {
        return focused;
    }

    /** Whether hovered or focused. */
    public boolean isHoveredOrFocused() {
        return isHovered || focused;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    /** Sets the hover text; null removes it. */
    public void setTooltip(Tooltip tooltip) {
        this.tooltip = tooltip;
    }
}
