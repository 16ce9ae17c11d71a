/*
 * Stand-in for Minecraft's AbstractContainerScreen (net.minecraft.client.gui.screens.inventory):
 * the screen of a container menu, a framed image of imageWidth x imageHeight centred in the
 * window. Closing it closes the player's container, as the game does; a click on a slot goes
 * to the server's menu. Written from the mod's calls.
 */
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

/** A screen showing a container menu. */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    /** Size of the framed image; 176 x 166 unless a screen sets its own. */
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    /** Top-left corner of the image, set by init. */
    protected int leftPos;
    protected int topPos;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
    }

    /** Centres the image. */
    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    /** Draws the background and widgets, then the title on the frame. */
    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        g.drawString(font, title, leftPos + 8, topPos + 6, 0xFF404040, false);
    }

    /**
     * Widgets first; else a click on a slot goes to the server's open menu, as the game's click
     * packet does: PICKUP, or QUICK_MOVE with Shift held (the menu is shared, so no client copy).
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (super.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        ServerPlayer sp = minecraft.getConnection().getServerPlayer();
        for (Slot slot : menu.slots) {
            double x = mouseX - leftPos - slot.x;
            double y = mouseY - topPos - slot.y;
            if (x >= 0 && x < 16 && y >= 0 && y < 16 && sp.containerMenu == menu) {
                menu.clicked(slot.index, button,
                        hasShiftDown() ? ClickType.QUICK_MOVE : ClickType.PICKUP, sp);
                return true;
            }
        }
        return false;
    }

    /** Closes the player's container, then the screen. */
    @Override
    public void onClose() {
        if (minecraft.player != null) {
            minecraft.player.closeContainer();
        }
        super.onClose();
    }

    public T getMenu() {
        return menu;
    }

    public int getGuiLeft() {
        return leftPos;
    }

    public int getGuiTop() {
        return topPos;
    }

    public int getXSize() {
        return imageWidth;
    }

    public int getYSize() {
        return imageHeight;
    }
}
