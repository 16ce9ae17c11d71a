/*
 * The flat button the mod adds to ZenteTra's screens (Presets, Market, the Farmer and Lumberjack
 * bars, Builder's clipboard, What's in Storage) and to its own screens. It is drawn like
 * MayorButton's Flat: one filled box, a lighter fill while hovered or focused, and the label
 * centred without a shadow. A press runs the action it was made with. Position, size, tooltip and
 * visibility are the widget's own, so callers place it every frame with setX, setY and setWidth.
 */
package net.zentetra.menuexpander.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/** A flat filled button with a centred label that runs an action when pressed. */
public final class FlatButton extends AbstractButton {
    /** The normal fill, the fill while hovered or focused, and the label colour (ARGB). */
    private static final int FILL = 0xFF3B4E3E, HOVER = 0xFF4E6F53, TEXT = 0xFFFFFFFF;

    private final Runnable onPress;

    public FlatButton(int x, int y, int w, int h, Component label, Runnable onPress) {
        super(x, y, w, h, label);
        this.onPress = onPress;
    }

    @Override
    public void onPress() {
        onPress.run();
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mx, int my, float partialTick) {
        g.fill(getX(), getY(), getX() + width, getY() + height,
                isHoveredOrFocused() ? HOVER : FILL);
        Font font = Minecraft.getInstance().font;
        // Centred from the label's pixel width; a line of text is 8 pixels high.
        g.drawString(font, getMessage(), getX() + (width - font.width(getMessage())) / 2,
                getY() + (height - 8) / 2, TEXT, false);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narration) {
        defaultButtonNarrationText(narration);
    }
}
