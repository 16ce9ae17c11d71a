/*
 * Hooks client screen events to add a bar of three buttons to the Lumberjack settings screen, each
 * setting every tree entry to one mode. onInit rebuilds the buttons on every screen init and
 * leaves the shared static list empty for any other screen, so both render handlers do nothing
 * there. Before each frame, onRender moves the buttons and shows or hides them according to place.
 * After the frame, onRenderPost paints the bar and its label and renders the buttons. A click
 * sends one update packet per tree whose mode differs and mirrors the change in the client menu.
 */
package net.zentetra.menuexpander.client;

import com.alex.test.network.LumberjackSettingsPayloads;
import com.alex.test.ui.LumberjackSettingsMenu;
import com.alex.test.ui.screen.LumberjackSettingsScreen;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.zentetra.menuexpander.MenuExpander;

/**
 * Adds one row of three buttons to the Lumberjack settings screen --
 *
 *     Replant   Cut only   Leave
 *
 * each of which sets every tree in the list to that mode at once. The row sits
 * just below the panel (or above it when there is no room) and only shows on the
 * Trees tab.
 */
@EventBusSubscriber(modid = "zentetra_menu_expander", value = Dist.CLIENT)
public final class LumberjackBar {
    private static final int H = 16;          // height of the row
    private static final int BW = 74;         // per button before fitting to the width
    private static final int GAP = 4;
    private static final int LABEL = 62;
    private static final int BG = 0xE0202020, BORDER = 0xFF404040;

    // Tree modes as the menu stores them.
    private static final int LEAVE = 0, REPLANT = 1, CUT_ONLY = 2;

    /**
     * Shared by all handlers; it holds buttons only while the current screen is a Lumberjack
     * settings screen, and the render handlers use isEmpty as their on/off switch.
     */
    private static final List<FlatButton> buttons = new ArrayList<>();
    /**
     * Resolved by reflection on first use in onTrees, then reused for every later frame.
     */
    private static Field tabField;

    @SubscribeEvent
    public static void onInit(ScreenEvent.Init.Post event) {
        // Clearing before the type check means opening or resizing any screen drops the old
        // buttons.
        buttons.clear();
        if (!(event.getScreen() instanceof LumberjackSettingsScreen screen)) return;
        try {
            add(event, screen, "Replant", REPLANT, "Every tree: cut it down and plant a sapling");
            add(event, screen, "Cut only", CUT_ONLY, "Every tree: cut it down, but don't replant");
            add(event, screen, "Leave",   LEAVE,    "Every tree: leave it standing (not cut)");
        } catch (RuntimeException | LinkageError err) {
            MenuExpander.LOG.warn("Couldn't add the tree buttons to the Lumberjack screen: {}", err.toString());
            // Clearing on failure leaves the render handlers inert rather than drawing a partial
            // row.
            buttons.clear();
        }
    }

    private static void add(ScreenEvent.Init.Post event, LumberjackSettingsScreen screen,
                            String label, int mode, String tip) {
        // Position and width here are placeholders; onRender sets the real ones every frame. The
        // menu is fetched from the screen at click time.
        FlatButton b = new FlatButton(0, 0, BW, 14, Component.literal(label),
                () -> setAll(screen.getMenu(), mode));
        b.setTooltip(Tooltip.create(Component.literal(tip + " (ZenteTra Menu Expander)")));
        // Kept hidden until onRender finds the Trees tab and room for the bar.
        b.visible = false;
        event.addListener(b);
        buttons.add(b);
    }

    private static void setAll(LumberjackSettingsMenu menu, int mode) {
        int id = menu.villagerId();
        // Snapshot: setTreeClient may change the list while we walk it.
        for (LumberjackSettingsMenu.TreeSetting d : List.copyOf(menu.treeSettings())) {
            // Trees already in the target mode are skipped, so if three of five trees are already
            // Replant, pressing Replant sends two packets.
            if (d.mode() == mode) continue;
            PacketDistributor.sendToServer(LumberjackSettingsPayloads.Update.tree(id, d.id(), mode));
            // Updating the client copy right away lets the screen show the new mode without
            // waiting for the server.
            menu.setTreeClient(d.id(), mode);
        }
    }

    @SubscribeEvent
    public static void onRender(ScreenEvent.Render.Pre event) {
        if (buttons.isEmpty()) return;
        if (!(event.getScreen() instanceof LumberjackSettingsScreen screen)) return;
        // A null result means the bar is not on the Trees tab or has no room, and then every
        // button is hidden.
        int[] at = place(screen);
        int labelW = labelW();
        int bw = buttonW(screen, labelW);
        for (int i = 0; i < buttons.size(); i++) {
            FlatButton b = buttons.get(i);
            b.visible = at != null;
            if (at == null) continue;
            b.setWidth(bw);
            // For example, with labelW 60 and a 200-wide panel, buttonW gives 42, so the buttons
            // start at x+60, x+106 and x+152.
            b.setX(at[0] + labelW + i * (bw + GAP));
            // The 14-high buttons sit one pixel below the top of the 16-high bar, leaving one
            // pixel above and below.
            b.setY(at[1] + 1);
        }
    }

    @SubscribeEvent
    public static void onRenderPost(ScreenEvent.Render.Post event) {
        if (buttons.isEmpty()) return;
        if (!(event.getScreen() instanceof LumberjackSettingsScreen screen)) return;
        int[] at = place(screen);
        if (at == null) return;
        GuiGraphics g = event.getGuiGraphics();
        int w = screen.getXSize();
        // The border is a one-pixel frame drawn first, and the background fills the inside; the
        // bar spans the full panel width.
        g.fill(at[0] - 1, at[1] - 1, at[0] + w + 1, at[1] + H + 1, BORDER);
        g.fill(at[0], at[1], at[0] + w, at[1] + H, BG);
        g.drawString(Minecraft.getInstance().font, "Every tree:", at[0] + 5, at[1] + 4, 0xFFE0B040, false);
        // Rendered after the fill so the buttons appear over the bar background.
        for (FlatButton b : buttons) {
            b.render(g, event.getMouseX(), event.getMouseY(), event.getPartialTick());
        }
    }

    private static int labelW() {
        // Reserves the label's text width plus 10 pixels before the first button.
        return Minecraft.getInstance().font.width("Every tree:") + 10;
    }

    private static int buttonW(LumberjackSettingsScreen screen, int labelW) {
        // Fit the buttons to the panel's width rather than letting the last run off the edge.
        int n = Math.max(1, buttons.size());
        // The sum subtracts a gap for every button. For a 176-wide panel with labelW 70 it gives
        // 92, which is 30 per button; the floor of 40 then applies, so the buttons can reach past
        // the panel.
        int room = screen.getXSize() - labelW - 2 - (n * GAP);
        return Math.max(40, room / n);
    }

    /** The Trees tab is activeTab == 0. */
    private static boolean onTrees(LumberjackSettingsScreen screen) {
        try {
            if (tabField == null) {
                // Reading the field by name only works while the screen class declares an int
                // field with exactly this name.
                tabField = LumberjackSettingsScreen.class.getDeclaredField("activeTab");
                tabField.setAccessible(true);
            }
            return tabField.getInt(screen) == 0;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return true; // the tab can't be read -- show the row anyway
        }
    }

    /** Where the row goes -- just beneath the panel if there is room, else tucked above it. */
    private static int[] place(LumberjackSettingsScreen screen) {
        if (!onTrees(screen)) return null;
        int x = screen.getGuiLeft();
        // Three pixels below the panel's bottom edge.
        int y = screen.getGuiTop() + screen.getYSize() + 3;
        // If the bar would pass the screen's bottom, it moves to three pixels above the panel's
        // top instead.
        if (y + H > screen.height) y = screen.getGuiTop() - H - 3;
        if (y < 0) return null; // no room either side
        return new int[] { x, y };
    }

    private LumberjackBar() {}
}
