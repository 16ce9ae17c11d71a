/*
 * Adds three bulk crop-mode buttons to the Farmer settings screen and keeps them placed every
 * frame. onInit rebuilds one shared static button list each time any screen initialises. On each
 * frame, onRender decides the buttons' visibility, width and position from place, and onRenderPost
 * draws the backing strip and then the buttons over it. A click runs setAll, which sends one
 * per-crop update to the server and mirrors it in the client menu. place asks onPlants for the
 * screen's private active tab, read by reflection through a cached Field.
 */
package net.zentetra.menuexpander.client;

import com.alex.test.network.FarmerSettingsPayloads;
import com.alex.test.ui.FarmerSettingsMenu;
import com.alex.test.ui.screen.FarmerSettingsScreen;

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
 * "Set everything to..." buttons for the Farmer screen.
 *
 * <p>Puts a strip with three flat buttons just under the screen (or above it if there's no
 * room below). Each one sends the change for every crop the menu knows, using the same
 * per-crop update packet, one crop at a time.
 *
 * <p>The buttons are only shown on the Plants tab — see {@link #place}.
 */
@EventBusSubscriber(modid = "zentetra_menu_expander", value = Dist.CLIENT)
public final class FarmerBar {
    /**
     * place also uses this height to test whether the strip fits below the screen, and
     * onRenderPost fills exactly this tall inside a one-pixel border.
     */
    private static final int H = 16;   // strip height
    private static final int BW = 74;  // button width
    private static final int GAP = 4;
    private static final int LABEL = 62; // width reserved for the label
    private static final int BG = 0xE0202020, BORDER = 0xFF404040;

    // The modes the server understands.
    private static final int LEAVE = 0, REPLANT = 1, CUT_ONLY = 2;

    /**
     * Shared by all three handlers; an empty list means no Farmer screen was set up or adding
     * failed, and both render handlers return at once on empty.
     */
    private static final List<FlatButton> buttons = new ArrayList<>();
    /**
     * Filled lazily by onPlants; if getDeclaredField throws it stays null, so the lookup is tried
     * again on the next call.
     */
    private static Field tabField; // the farmer screen's active tab (0 = Plants)

    @SubscribeEvent
    public static void onInit(ScreenEvent.Init.Post e) {
        // Cleared for every screen, not just the Farmer one, so the render handlers never act on
        // buttons left over from an earlier screen.
        buttons.clear();
        if (!(e.getScreen() instanceof FarmerSettingsScreen s)) return;
        try {
            // The order of these calls is the left-to-right order on the strip, because onRender
            // places buttons by list index.
            add(e, s, "Replant", REPLANT, "Every crop: harvest it and plant it again");
            add(e, s, "Harvest only", CUT_ONLY, "Every crop: harvest it, but don't replant");
            add(e, s, "Leave", LEAVE, "Every crop: leave it alone (not harvested)");
        } catch (RuntimeException | LinkageError err) {
            MenuExpander.LOG.warn("Couldn't add the crop buttons to the Farmer screen: {}", err.toString());
            buttons.clear(); // no buttons is better than clicking the wrong one
        }
    }

    /**
     * Each button starts at 0,0 with a fixed width; onRender overwrites x, y and width every frame
     * before it is drawn. The click lambda holds the screen and fetches its menu only when
     * clicked.
     */
    private static void add(ScreenEvent.Init.Post e, FarmerSettingsScreen s, String label, int mode, String tip) {
        var b = new FlatButton(0, 0, BW, 14, Component.literal(label),
                () -> setAll(s.getMenu(), mode));
        b.setTooltip(Tooltip.create(Component.literal(tip + " (ZenteTra Menu Expander)")));
        b.visible = false; // shown only on the right tab
        // Registered as a listener so the screen routes mouse input to it; drawing happens
        // separately in onRenderPost.
        e.addListener(b);
        buttons.add(b);
    }

    /** Set every crop we know about to {@code mode}, exactly as ticking its dropdown would. */
    private static void setAll(FarmerSettingsMenu menu, int mode) {
        int id = menu.villagerId();
        // Iterating a snapshot keeps the loop independent of any change setClient makes to the
        // live plant list.
        for (var p : List.copyOf(menu.plants())) {
            if (p.mode() == mode) continue; // already there, don't send it again
            // The packet goes first, then the client copy is updated so the screen shows the new
            // mode straight away.
            PacketDistributor.sendToServer(new FarmerSettingsPayloads.Update(id, p.id(), mode));
            menu.setClient(p.id(), mode);
        }
    }

    @SubscribeEvent
    public static void onRender(ScreenEvent.Render.Pre e) {
        if (buttons.isEmpty() || !(e.getScreen() instanceof FarmerSettingsScreen s)) return;
        // Recomputed every frame, so switching tabs or resizing shows or hides the strip without a
        // fresh init.
        int[] at = place(s);
        int label = labelW();
        int bw = buttonW(s, label);
        for (int i = 0; i < buttons.size(); i++) {
            var b = buttons.get(i);
            b.visible = at != null;
            if (at == null) continue;
            b.setWidth(bw);
            // Example: a label width of 60, a screen 256 wide and three buttons give bw = (256 -
            // 60 - 2 - 12) / 3 = 60, so the buttons start at x+60, x+124 and x+188.
            b.setX(at[0] + label + i * (bw + GAP));
            // The extra pixel centres the 14-high buttons in the 16-high strip.
            b.setY(at[1] + 1);
        }
    }

    @SubscribeEvent
    public static void onRenderPost(ScreenEvent.Render.Post e) {
        if (buttons.isEmpty() || !(e.getScreen() instanceof FarmerSettingsScreen s)) return;
        int[] at = place(s);
        if (at == null) return;

        GuiGraphics g = e.getGuiGraphics();
        int w = s.getXSize();
        // The border is drawn one pixel larger on every side, then the background fill covers all
        // but that outer ring.
        g.fill(at[0] - 1, at[1] - 1, at[0] + w + 1, at[1] + H + 1, BORDER);
        g.fill(at[0], at[1], at[0] + w, at[1] + H, BG);
        g.drawString(Minecraft.getInstance().font, "Every crop:", at[0] + 5, at[1] + 4, 0xFFE0B040, false);
        // The buttons are drawn here, after the strip, so they sit on top of it; the Pre handler
        // only positions them.
        for (var b : buttons) b.render(g, e.getMouseX(), e.getMouseY(), e.getPartialTick());
    }

    private static int labelW() {
        return Minecraft.getInstance().font.width("Every crop:") + 10;
    }

    /** Split the button area evenly, so however many there are lines up and fills it. */
    private static int buttonW(FarmerSettingsScreen s, int label) {
        int n = Math.max(1, buttons.size());
        // Width is never below 40 px, even when the screen is too narrow to share evenly.
        return Math.max(40, (s.getXSize() - label - 2 - n * GAP) / n);
    }

    /** True when the Plants tab is showing. */
    private static boolean onPlants(FarmerSettingsScreen s) {
        try {
            if (tabField == null) {
                tabField = FarmerSettingsScreen.class.getDeclaredField("activeTab");
                tabField.setAccessible(true);
            }
            return tabField.getInt(s) == 0;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return true; // can't tell; assume Plants so the buttons at least appear
        }
    }

    /**
     * Where to draw the strip: just under the screen, or above if there's no room below.
     * Returns {x, y}, or null when it shouldn't be shown (not on the Plants tab, or no room).
     */
    private static int[] place(FarmerSettingsScreen s) {
        if (!onPlants(s)) return null;
        int x = s.getGuiLeft();
        // The strip starts 3 px below the screen's bottom edge.
        int y = s.getGuiTop() + s.getYSize() + 3;
        // Example: with screen height 240, guiTop 20 and ySize 220, y is 243 and 243 + 16 exceeds
        // 240, so the strip moves to 20 - 16 - 3 = 1.
        if (y + H > s.height) y = s.getGuiTop() - H - 3;
        // A screen whose top is very close to the window edge, for example guiTop 10, gives y = -9
        // here, and the strip is hidden.
        return y < 0 ? null : new int[]{x, y};
    }

    private FarmerBar() {}
}
