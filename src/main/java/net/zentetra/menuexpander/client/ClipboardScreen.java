/*
 * Lists what a Builder's ordered builds still need: one row per block with the counts to place,
 * held and missing, sorted most missing first and, if chosen, filtered to shortages. show takes a
 * BuilderClipboard.View. If a clipboard for the same village and Builder is already open, it
 * passes the view to take, which rebuilds the rows and filters them again but keeps the scroll;
 * otherwise it opens a new screen. While open, tick asks the server for a fresh view every 40
 * ticks. The static event handlers add a hidden button to the Builder's desk screen when it is set
 * up and place it before each frame; pressing the button asks the server for a clipboard for that
 * desk's villager.
 */
package net.zentetra.menuexpander.client;

import com.alex.test.ui.BuilderDeskMenu;
import com.alex.test.ui.screen.BuilderDeskScreen;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.zentetra.menuexpander.MenuExpander;
import net.zentetra.menuexpander.clipboard.BuilderClipboard;

/**
 * A Builder's clipboard: what the ordered builds still need, a line for every block, filterable
 * to what the village is actually missing.
 *
 * <p>Buying goes through the server's /shop command, offered only when the server has it.
 */
@EventBusSubscriber(modid = "zentetra_menu_expander", value = Dist.CLIENT)
public final class ClipboardScreen extends Screen {

    /**
     * Panel width; COL_MISSING at 352 ends 8 pixels inside the right edge.
     */
    private static final int W = 360;
    /**
     * Each row is 20 pixels high: the 16-pixel icon is drawn at y + 2 and the text at y + 6.
     */
    private static final int ROW = 20;
    private static final int BUTTONS = 34;    // the row of buttons under the title
    private static final int STATUS = 60;     // the status line, beneath the buttons
    private static final int TOP = 84;        // the panel, below the status line and the headings
    private static final int BOTTOM = 34;
    private static final int FOOTER = 12;     // room for the scroll hint, only when one is needed

    // Right edges of the number columns, measured from the panel's left edge. A long name is cut
    // short before the first column instead of running underneath the numbers.
    private static final int COL_NEED = 240;
    private static final int COL_HAS = 294;
    private static final int COL_MISSING = 352;

    /**
     * ARGB colours; HOVER is mostly transparent, so it only tints the row under the cursor.
     */
    private static final int PANEL = 0xF0202020;
    private static final int BORDER = 0xFF404040;
    private static final int TITLE = 0xFFE0B040;
    private static final int TEXT = 0xFFFFFFFF;
    private static final int MUTED = 0xFF9A9A9A;
    private static final int HOVER = 0x30FFFFFF;
    private static final int GOOD = 0xFF70C070;
    private static final int BAD = 0xFFE07070;

    /**
     * Whether only the rows the village is short of are shown. Static, so the choice lasts while
     * the game runs. On by default.
     */
    private static boolean missingOnly = true;

    /** One row: the block, and what the village has of it for the order. */
    private record Row(ItemStack stack, String name, BuilderClipboard.Need need) {}

    /**
     * Replaced by take on every refresh. The refresh requests and the Buy button read their
     * village and Builder ids from it.
     */
    private BuilderClipboard.View data;
    /**
     * all holds every row of the current view; shown is the filtered and sorted subset used for
     * drawing and scrolling.
     */
    private final List<Row> all = new ArrayList<>();
    private final List<Row> shown = new ArrayList<>();
    private int scroll;
    /**
     * Counts ticks since the screen was created, only to pace the refresh requests.
     */
    private int ticks;

    /**
     * The single desk-screen button shared by the static handlers: onInit replaces or clears it
     * and onRender places it.
     */
    private static FlatButton button;

    private ClipboardScreen(BuilderClipboard.View data) {
        super(Component.literal("Builder's clipboard"));
        // Runs before init, while height is still 0; visible() then returns its floor of 1, and
        // with scroll at 0 the clamp in refilter changes nothing.
        take(data);
    }

    private void take(BuilderClipboard.View data) {
        this.data = data;
        all.clear();
        for (BuilderClipboard.Need need : data.rows()) {
            // Each Need names an item by registry id; the stack is used only to draw the icon and
            // to get the display name.
            ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(need.item()));
            // The name is resolved once here, so sorting and shortening work on a plain string.
            all.add(new Row(stack, stack.getHoverName().getString(), need));
        }
        // Rebuilds shown for the new view; the current scroll is kept and only clamped to the new
        // row count.
        refilter();
    }

    /**
     * Opens the clipboard, or refreshes one already open for the same village and Builder, which
     * keeps the player's scroll position. A view not marked to open opens no new screen.
     */
    public static void show(BuilderClipboard.View data) {
        Minecraft mc = Minecraft.getInstance();
        // Matching on village and Builder keeps this screen, its filter and its scroll; a view for
        // another Builder goes on below.
        if (mc.screen instanceof ClipboardScreen open
                && open.data.village().equals(data.village())
                && open.data.builder().equals(data.builder())) {
            open.take(data);
            return;
        }
        // Checked after the refresh case, so a refresh for the open screen is used even when not
        // marked to open, while such a view never opens a new screen.
        if (!data.open()) {
            return;
        }
        mc.setScreen(new ClipboardScreen(data));
    }

    /**
     * Asks the command tree of the server we are on whether /shop builder exists, so a server
     * without it offers no button instead of a button that does nothing.
     */
    private boolean canBuy() {
        try {
            // Checked on every init, so a resize checks the command tree again.
            ClientPacketListener conn = Minecraft.getInstance().getConnection();
            if (conn == null) {
                return false;
            }
            // getChild returns null for a missing literal, so both the shop and the builder levels
            // must exist.
            CommandNode<SharedSuggestionProvider> shop = conn.getCommands().getRoot().getChild("shop");
            return shop != null && shop.getChild("builder") != null;
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    protected void init() {
        int x = (width - W) / 2;

        // Under the title, above the panel: it is about the list, not about leaving.
        addRenderableWidget(Button.builder(
                        Component.literal(missingOnly ? "Missing only" : "Everything"),
                        btn -> {
                            // Flips the static choice, so it carries over to the next clipboard;
                            // scroll goes back to the top because the set of rows changes.
                            missingOnly = !missingOnly;
                            btn.setMessage(Component.literal(missingOnly ? "Missing only" : "Everything"));
                            scroll = 0;
                            refilter();
                        })
                .bounds(x + W - 96, BUTTONS, 96, 20)
                .tooltip(Tooltip.create(Component.literal(
                        "Only the blocks the village is short of, or every block the builds still need")))
                .build());

        // With no /shop builder on the server, no Buy button is added at all.
        if (canBuy()) {
            addRenderableWidget(Button.builder(Component.literal("Buy what's missing"), b -> {
                        ClientPacketListener conn = Minecraft.getInstance().getConnection();
                        if (conn != null) {
                            // Sends "shop builder" with the village id that data holds when the
                            // button is pressed, so a view replaced by take is followed.
                            conn.sendCommand("shop builder " + data.village());
                        }
                    })
                    .bounds(x, BUTTONS, 120, 20)
                    .tooltip(Tooltip.create(Component.literal(
                            "Opens the shop with what the builds are short of: each price, what it doesn't sell, and the total before you buy")))
                    .build());
        }

        // Placed like the report screen's Back button: centred, 8 pixels below the panel.
        addRenderableWidget(Button.builder(Component.literal("Close"), b -> onClose())
                .bounds(width / 2 - 40, height - BOTTOM + 8, 80, 20)
                .build());

        // Run again now that height is known, so the scroll clamp uses the real number of rows
        // that fit.
        refilter();
    }

    /** Rebuilds the visible rows, most missing first, then by name. */
    private void refilter() {
        shown.clear();
        for (Row row : all) {
            // A missing count of 0 or less counts as covered, so rows with a surplus are hidden
            // too when only missing rows are shown.
            if (missingOnly && row.need().missing() <= 0) {
                continue;
            }
            shown.add(row);
        }
        // Most-missing first: the thing this screen is for. Then alphabetical, so the list is
        // still there if you go looking for one block.
        shown.sort(Comparator.<Row>comparingInt(r -> -r.need().missing()).thenComparing(Row::name));
        // Keeps scroll between 0 and shown.size() - visible(), so a shorter list, for example
        // after switching to missing only, never leaves the window past its end.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, shown.size() - visible())));
    }

    /**
     * Runs on each client tick while this screen is open: the first request goes out at tick 40,
     * about two seconds in, and then one every 40 ticks.
     */
    public void tick() {
        // Asks the server for a fresh view every 40 ticks.
        if (++ticks % 40 == 0) {
            PacketDistributor.sendToServer(new BuilderClipboard.Request(data.village(), data.builder()));
        }
    }

    /** Rows that fit above the Close button, reserving the hint line whenever a scroll is needed. */
    private int visible() {
        // Example: height 250 gives free = 250 - 84 - 34 - 4 = 128 and 6 rows; with 7 or more rows
        // shown it becomes (128 - 12) / 20 = 5, leaving FOOTER free for the hint.
        int free = height - TOP - BOTTOM - 4;
        int all = free / ROW;
        if (shown.size() > all) {
            all = (free - FOOTER) / ROW;
        }
        // Never less than 1, even when the window is too short for a whole row.
        return Math.max(1, all);
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        super.render(g, mx, my, pt);
        int x = (width - W) / 2;

        g.drawCenteredString(font, data.builderName() + "'s clipboard: " + data.villageName(), width / 2, 8, TITLE);
        String what = data.orders().isEmpty()
                ? "No builds ordered."
                : data.orders().size() == 1
                        ? "Build: " + data.orders().get(0)
                        : data.orders().size() + " builds: " + String.join(", ", data.orders());
        // Each pass drops 4 characters and adds "...", so after the first pass it loses one real
        // character per pass; stopping at 8 characters ends the loop on a very narrow screen.
        while (font.width(what) > W + 40 && what.length() > 8) {
            what = what.substring(0, what.length() - 4) + "...";
        }
        g.drawCenteredString(font, what, width / 2, 20, MUTED);

        // A Builder who no longer works here takes priority over the reading notice; only one
        // status line is ever drawn.
        if (!data.builderHere()) {
            // The whole list beneath this would be wrong, said here once instead of on every row.
            g.drawCenteredString(font, "This Builder no longer works here.", width / 2, STATUS, BAD);
        } else if (data.reading() > 0) {
            g.drawCenteredString(font, "Reading " + data.reading() + " blueprint" + (data.reading() == 1 ? "" : "s") + "...",
                    width / 2, STATUS, MUTED);
        }

        g.fill(x - 1, TOP - 1, x + W + 1, height - BOTTOM + 1, BORDER);
        g.fill(x, TOP, x + W, height - BOTTOM, PANEL);

        // With no rows to show, a single message says why, and no headings, rows or hint are
        // drawn.
        if (shown.isEmpty()) {
            String empty;
            // Checked in order: no orders; orders but no rows at all; rows that missing only has
            // filtered out.
            if (data.orders().isEmpty()) {
                empty = "Order a build at the Builder's desk.";
            } else if (all.isEmpty()) {
                empty = "Every block is placed.";
            } else {
                empty = "The village has everything the builds need.";
            }
            // Only the last case, where the village has everything, is drawn in GOOD.
            g.drawCenteredString(font, empty, width / 2, TOP + 12, all.isEmpty() || data.orders().isEmpty() ? MUTED : GOOD);
            return;
        }

        // Column headings, just above the panel.
        int headY = TOP - 10;
        right(g, "to place", x + COL_NEED, headY, MUTED);
        right(g, "has", x + COL_HAS, headY, MUTED);
        right(g, "missing", x + COL_MISSING, headY, MUTED);

        int y = TOP + 2;
        int from = scroll;
        // Clamped so the last page draws only rows that exist.
        int to = Math.min(shown.size(), from + visible());
        Row hovered = null;
        for (int i = from; i < to; i++) {
            Row row = shown.get(i);
            BuilderClipboard.Need n = row.need();

            // Hover needs the cursor inside the panel width and inside this row's 20 pixels; that
            // row gets the tint and the tooltip.
            boolean overRow = mx >= x && mx < x + W && my >= y && my < y + ROW && my < height - BOTTOM;
            if (overRow) {
                hovered = row;
                g.fill(x, y, x + W, y + ROW, HOVER);
            }

            // Icon 4 pixels in; the name starts at 26, past the 16-pixel icon.
            g.renderItem(row.stack(), x + 4, y + 2);
            String name = row.name();
            // The name ends before room for a four-digit "to place" number.
            int nameRoom = COL_NEED - font.width("0,000") - 8 - 26;
            // nameRoom is COL_NEED minus the width of "0,000", an 8-pixel gap and the 26-pixel
            // name start. A wider name loses one character at a time until it fits with "..."
            // added, keeping at least 4 characters and trimming spaces before the dots.
            if (font.width(name) > nameRoom) {
                while (font.width(name + "...") > nameRoom && name.length() > 4) {
                    name = name.substring(0, name.length() - 1);
                }
                name = name.trim() + "...";
            }
            g.drawString(font, name, x + 26, y + 6, TEXT, false);

            // %,d with Locale.ROOT always groups thousands with commas, for example 1234 as
            // "1,234", whatever the player's language.
            right(g, String.format(Locale.ROOT, "%,d", n.need()), x + COL_NEED, y + 6, TEXT);
            // What the village has, counting blocks given by players.
            right(g, String.format(Locale.ROOT, "%,d", n.have() + n.given()), x + COL_HAS, y + 6, MUTED);
            // When nothing is missing, "ready" is drawn in GOOD instead of a number.
            right(g, n.missing() > 0 ? String.format(Locale.ROOT, "%,d", n.missing()) : "ready",
                    x + COL_MISSING, y + 6, n.missing() > 0 ? BAD : GOOD);
            y += ROW;
        }

        // The same test visible() uses to save the footer row, so the hint only appears where room
        // was kept for it.
        if (shown.size() > visible()) {
            g.drawCenteredString(font, (scroll + 1) + "–" + to + " of " + shown.size() + " (scroll)",
                    width / 2, height - BOTTOM - FOOTER + 2, 0xFF888888);
        }

        // Drawn last so the tooltip covers every row and column.
        if (hovered != null) {
            BuilderClipboard.Need n = hovered.need();
            List<Component> tip = new ArrayList<>();
            // The full name, so a name shortened in its row can be read here.
            tip.add(Component.literal(hovered.name()));
            tip.add(Component.literal(String.format(Locale.ROOT, "%,d still to place", n.need()))
                    .withStyle(ChatFormatting.GRAY));
            // One line for both places blocks can be: Storage and what Builders carry.
            tip.add(Component.literal(String.format(Locale.ROOT, "%,d in Storage or carried by Builders", n.have()))
                    .withStyle(ChatFormatting.GRAY));
            if (n.given() > 0) {
                // Without this line the numbers would not add up to the "has" column.
                tip.add(Component.literal(String.format(Locale.ROOT, "%,d given by players", n.given()))
                        .withStyle(ChatFormatting.GRAY));
            }
            tip.add(n.missing() > 0
                    ? Component.literal(String.format(Locale.ROOT, "%,d missing", n.missing())).withStyle(ChatFormatting.RED)
                    : Component.literal("The village has enough").withStyle(ChatFormatting.GREEN));
            g.renderTooltip(font, tip, Optional.empty(), mx, my);
        }
    }

    /** Draws text ending at {@code rightX}, so numeric columns line up whatever the digit count. */
    private void right(GuiGraphics g, String text, int rightX, int y, int colour) {
        // Example: text 20 pixels wide with rightX 240 starts at 220.
        g.drawString(font, text, rightX - font.width(text), y, colour, false);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // Each wheel notch moves 3 rows, clamped between 0 and shown.size() - visible().
        scroll = Math.max(0, Math.min(Math.max(0, shown.size() - visible()), scroll - (int) Math.signum(sy) * 3));
        return true;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    // ---- the button, on the Builder's desk screen -----------------------
    //
    // A button on the Builder's desk screen that asks the server for a clipboard for this Builder.

    @SubscribeEvent
    public static void onInit(ScreenEvent.Init.Post event) {
        // Cleared whenever any screen is set up, so on other screens onRender finds null and
        // places nothing.
        button = null; // at most one, and never one left behind on another screen

        if (!(event.getScreen() instanceof BuilderDeskScreen desk)) {
            return;
        }
        try {
            // If the menu is some other type at run time, the cast throws and the catch below
            // leaves the desk screen without a button.
            BuilderDeskMenu menu = desk.getMenu();
            // Read now and captured by the press action, so the button always asks for this desk's
            // Builder.
            int villagerId = menu.villagerId();
            FlatButton b = new FlatButton(
                    0, 0, 110, 16, Component.literal("Builder's clipboard"),
                    () -> PacketDistributor.sendToServer(new BuilderClipboard.Give(villagerId)));
            b.setTooltip(Tooltip.create(Component.literal(
                    "A clipboard for this Builder: right-click it anywhere to see what the builds still need (ZenteTra Menu Expander)")));
            // Stays hidden until onRender has given it a position.
            b.visible = false;
            // Adds it to the screen's widgets, so it is drawn and takes clicks like the screen's
            // own buttons.
            event.addListener(b);
            button = b;
        } catch (RuntimeException | LinkageError noButton) {
            // A missing or changed ZenteTra class must not break the desk screen.
            MenuExpander.LOG.warn("Couldn't add the Builder's clipboard button: {}", noButton.toString());
        }
    }

    @SubscribeEvent
    public static void onRender(ScreenEvent.Render.Pre event) {
        // Read once into a local, since another screen's init can reset the static field.
        FlatButton b = button;
        if (b == null || !(event.getScreen() instanceof BuilderDeskScreen desk)) {
            return;
        }
        // Right-aligned under the desk, above it when there is no room below, else in the
        // screen's bottom-right corner.
        int x = desk.getGuiLeft() + desk.getXSize() - b.getWidth();
        int y = desk.getGuiTop() + desk.getYSize() + 3;
        // No room below: it moves above the desk, 3 pixels clear of its top.
        if (y + b.getHeight() > desk.height) {
            y = desk.getGuiTop() - b.getHeight() - 3;
        }
        // Above would be off screen as well, so it falls back to the bottom-right corner, 4 pixels
        // in.
        if (y < 0) {
            x = desk.width - b.getWidth() - 4;
            y = desk.height - b.getHeight() - 4;
        }
        b.setX(x);
        b.setY(y);
        // Placed again every frame, so it follows the desk wherever the desk is drawn.
        b.visible = true;
    }
}
