/*
 * Shows a trader's stock as a scrollable list with a tab strip across the top, and sends tab, buy
 * and open requests to the server as payloads. The static show method either swaps fresh stock
 * into an open screen for the same entity or builds a new one; setData flattens the lots into the
 * order list, with rare lots first. init lays out the panel, and render and mouseClicked walk the
 * same visible slice of order with identical geometry. tick closes the screen when the trader
 * entity is gone or too far away; onClose also closes any container left open behind it.
 */
package net.zentetra.menuexpander.client;

import com.alex.test.ui.screen.MerchantScreen;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;
import net.zentetra.menuexpander.api.TraderStock;
import net.zentetra.menuexpander.trader.TraderPayloads;

/**
 * Trader stock screen: lists the lots a trader sells (rare goods first), each
 * with its emerald price and a Buy button, under a tab strip for the trader's
 * other views. The list fits the window and scrolls.
 */
public final class TraderScreen extends Screen {
    /** Panel width. */
    static final int W = 320;
    /**
     * Height of one list entry in pixels; visibleRows divides the list area by it, and headers and
     * lots each take one entry.
     */
    static final int ROW = 24;
    /**
     * Tabs sit TAB_W + 4 pixels apart and TAB_H + 2 pixels above the panel top; drawTabs and tabAt
     * both rely on this spacing.
     */
    static final int TAB_W = 90, TAB_H = 18;

    static final int PANEL   = 0xF0202020;
    static final int BORDER  = 0xFF404040;
    static final int ROW_BG  = 0xFF2A2A2A;
    static final int ROW_HOVER = 0xFF343434;
    static final int TITLE   = 0xFFE0B040;
    static final int TEXT    = 0xFFFFFFFF;
    static final int MUTED   = 0xFFAAAAAA;
    static final int GOOD    = 0xFF8FE83F;
    static final int BAD     = 0xFFFF6B6B;
    static final int TAB     = 0xFF3B4E3E;
    static final int TAB_ON  = 0xFF4E6F53;
    static final int BAR     = 0xFF8FE83F;

    // Tabs across the top of the panel.
    enum Tab { SELL, BUY, SUPPLIES, TRADES, LEDGER }

    /**
     * A merchant gets Sell and Buy; anyone else gets Supplies, plus Trades unless the entity is a
     * Mob with AI disabled. If the client or level is null, bare stays false and Trades is kept.
     * Ledger is appended last when allowed.
     */
    static List<Tab> tabs(net.minecraft.client.Minecraft mc, int entity, boolean merchant, boolean ledger) {
        java.util.List<Tab> t = new java.util.ArrayList<>();
        if (merchant) { t.add(Tab.SELL); t.add(Tab.BUY); }
        else {
            t.add(Tab.SUPPLIES);
            boolean bare = mc != null && mc.level != null && mc.level.getEntity(entity) instanceof net.minecraft.world.entity.Mob m && m.isNoAi();
            if (!bare) t.add(Tab.TRADES);
        }
        if (ledger) t.add(Tab.LEDGER);
        return t;
    }

    static String label(Tab t) {
        return switch (t) {
            case SELL -> "Sell";
            case BUY -> "Buy supplies";
            case SUPPLIES -> "Supplies";
            case TRADES -> "Trades";
            case LEDGER -> "Ledger";
        };
    }

    /**
     * The active tab is drawn in TAB_ON whether or not it is hovered; other tabs lighten on hover.
     * The rectangles must match tabAt so clicks land where tabs are drawn.
     */
    static void drawTabs(net.minecraft.client.gui.GuiGraphics g, net.minecraft.client.gui.Font font,
                          java.util.List<Tab> tabs, Tab active, int left, int top, int mx, int my) {
        for (int i = 0; i < tabs.size(); i++) {
            int x = left + i * (TAB_W + 4), y = top - TAB_H - 2;
            boolean hover = TraderScreen.inside(mx, my, x, y, TAB_W, TAB_H);
            g.fill(x, y, x + TAB_W, y + TAB_H,
                    tabs.get(i) == active ? TAB_ON : (hover ? 0xFF555555 : TAB));
            g.drawCenteredString(font, label(tabs.get(i)), x + TAB_W / 2, y + 5, TEXT);
        }
    }

    /**
     * Returns null when the point is over no tab, which lets mouseClicked fall through to the
     * list.
     */
    static Tab tabAt(java.util.List<Tab> tabs, int left, int top, double mx, double my) {
        for (int i = 0; i < tabs.size(); i++) {
            if (inside(mx, my, left + i * (TAB_W + 4), top - TAB_H - 2, TAB_W, TAB_H)) return tabs.get(i);
        }
        return null;
    }

    /** Switches to the given tab. */
    static void openTab(Tab t, int entity, Runnable backToMerchant) {
        // Only SELL acts locally, through the callback; every other tab sends a request carrying
        // the entity id, and this screen stays up.
        switch (t) {
            case SELL -> backToMerchant.run();
            case BUY, SUPPLIES -> net.neoforged.neoforge.network.PacketDistributor.sendToServer(new TraderPayloads.Request(entity));
            case TRADES -> net.neoforged.neoforge.network.PacketDistributor.sendToServer(new TraderPayloads.Vanilla(entity));
            case LEDGER -> net.neoforged.neoforge.network.PacketDistributor.sendToServer(new TraderPayloads.LedgerRequest(entity));
        }
    }

    /** Where Back returns to, or null. */
    private final Screen parent;
    /**
     * Replaced wholesale by setData; render and clicks always read the current payload.
     */
    private TraderPayloads.Open data;
    /** Flattened display order: lot index, or HEADER marker (-1 rare / -2 supplies). */
    private final java.util.List<Integer> order = new java.util.ArrayList<>();
    /**
     * Index into order of the first visible entry, kept within 0 to maxScroll.
     */
    private int scroll;
    /**
     * Set in init from the window size; they read as zero until init has run.
     */
    private int top, left, listTop, listBottom;

    /**
     * setData runs before init, so maxScroll sees one visible row here; scroll is still 0, so the
     * clamp changes nothing.
     */
    private TraderScreen(Screen parent, TraderPayloads.Open data) {
        super(Component.literal(data.view().title()));
        this.parent = parent;
        setData(data);
    }

    /** Opens (or refreshes) the trader screen. */
    public static void show(TraderPayloads.Open open) {
        Minecraft mc = Minecraft.getInstance();
        // Already open for this trader? Just apply the fresh stock.
        if (mc.screen instanceof TraderScreen s && s.data.entity() == open.entity()) {
            // Keeps the current scroll position, which setData then clamps to the new list length.
            s.setData(open);
            return;
        }
        // Back goes to the merchant screen this came off (or the ledger's parent).
        Screen back = !open.merchant() ? null
                : mc.screen instanceof MerchantScreen m ? m
                : mc.screen instanceof LedgerScreen l ? l.parent() : null;
        // back is null for non-merchant traders, so onClose will not close a container for them.
        mc.setScreen(new TraderScreen(back, open));
    }

    Screen parent() { return parent; }

    /**
     * Example: lots [A common, B rare, C rare] give order [-1, 1, 2, -2, 0]. With no rare lots no
     * headers are added, and with only rare lots the Supplies header still follows them.
     */
    private void setData(TraderPayloads.Open newData) {
        data = newData;
        order.clear();
        java.util.List<TraderStock.Lot> lots = newData.view().lots();
        boolean anyRare = false;
        for (int i = 0; i < lots.size(); i++) {
            if (lots.get(i).rare()) {
                if (!anyRare) { order.add(-1); anyRare = true; }
                order.add(i);
            }
        }
        if (anyRare) order.add(-2);
        for (int i = 0; i < lots.size(); i++) if (!lots.get(i).rare()) order.add(i);
        // The new list may be shorter than the old one, so an out-of-range scroll would otherwise
        // show empty rows.
        scroll = Math.min(scroll, maxScroll());
    }

    @Override
    protected void init() {
        // Centres the panel horizontally.
        left = (width - W) / 2;
        // The list area is whatever vertical space remains in the window; its rows scroll.
        top = Math.max(26, (height - 230) / 2); // leave room for the tab strip above
        listTop = top + 63;          // header (title, level, note)
        // Example: height 300 gives top 35, listTop 98 and listBottom min(270, 265) = 265, so
        // visibleRows is 167 / 24 = 6.
        listBottom = Math.min(height - 30, top + 230);
    }

    /**
     * At least one row, even when the window is too short for the list area.
     */
    private int visibleRows() { return Math.max(1, (listBottom - listTop) / ROW); }
    /**
     * Example: 20 entries with 6 visible allow scroll values 0 to 14.
     */
    private int maxScroll() { return Math.max(0, order.size() - visibleRows()); }

    @Override
    public void render(GuiGraphics g, int mx, int my, float partialTick) {
        super.render(g, mx, my, partialTick);
        TraderStock.View v = data.view();

        // The highlighted tab is whichever of Buy or Supplies this trader's tab list contains.
        drawTabs(g, font, tabs(minecraft, data.entity(), data.merchant(), data.ledger()), data.merchant() ? Tab.BUY : Tab.SUPPLIES, left, top, mx, my);
        // The border is one pixel larger on every side; both fills reach past listBottom to leave
        // room for the scroll hint and status lines.
        g.fill(left - 1, top - 1, left + W + 1, listBottom + 24, BORDER);
        g.fill(left, top, left + W, listBottom + 23, PANEL);

        g.drawString(font, v.title(), left + 8, top + 7, TITLE, false);

        // Level + progress bar + perk hover on one line.
        int y = top + 20;
        // Only the last tooltip assigned is drawn, at the very end, so a hovered lot row overrides
        // the note or perk tooltip.
        java.util.List<Component> tip = null;
        if (!v.level().isEmpty()) {
            g.drawString(font, v.level(), left + 8, y, TEXT, false);
            int end = left + 8 + font.width(v.level());
            // A negative progress hides the bar; larger values are capped at 100, so 40 fills 40
            // of the 100 pixels.
            if (v.progress() >= 0) {
                int bx = end + 6, bw = 100;
                g.fill(bx, y + 2, bx + bw, y + 7, 0xFF444444);
                g.fill(bx, y + 2, bx + bw * Math.min(100, v.progress()) / 100, y + 7, BAR);
                end = bx + bw;
            }
            if (!v.details().isEmpty()) {
                String hint = "Perks ⓘ";
                int hx = left + W - 8 - font.width(hint);
                // The perk tooltip triggers anywhere along the level line, not only over the hint
                // text.
                boolean over = inside(mx, my, left + 8, y - 2, W - 16, 12);
                g.drawString(font, hint, hx, y, over ? TEXT : MUTED, false);
                if (over) {
                    tip = new java.util.ArrayList<>();
                    for (String d : v.details()) tip.add(Component.literal(d));
                }
            }
        }

        // While there are lots, the note gets two lines in the header; hovering
        // them reveals the full text when it is longer.
        if (!v.note().isEmpty() && !order.isEmpty()) {
            // The note is wrapped to the panel's inner width, and only the first two lines are
            // drawn here.
            List<net.minecraft.util.FormattedCharSequence> lines = font.split(Component.literal(v.note()), W - 16);
            for (int i = 0; i < Math.min(2, lines.size()); i++)
                g.drawString(font, lines.get(i), left + 8, y + 12 + i * 10, MUTED, false);
            if (lines.size() > 2 && inside(mx, my, left + 8, y + 11, W - 16, 21))
                tip = List.of(Component.literal(v.note()));
        }
        // With nothing listed, the full note is centred in the list area instead, wrapped 16
        // pixels narrower.
        if (order.isEmpty()) {
            int ny = listTop + 10;
            if (!v.note().isEmpty())
                for (net.minecraft.util.FormattedCharSequence line : font.split(Component.literal(v.note()), W - 32)) {
                    g.drawCenteredString(font, line, left + W / 2, ny, MUTED);
                    ny += 11;
                }
            else
                g.drawCenteredString(font, "Nothing for sale right now.", left + W / 2, ny, MUTED);
        }

        int end = Math.min(order.size(), scroll + visibleRows());
        for (int r = scroll; r < end; r++) {
            int ry = listTop + (r - scroll) * ROW;
            // Negative values are the section headers set by setData and take a row without a
            // button.
            int idx = order.get(r);
            if (idx == -1) { g.drawString(font, "★ Rare goods", left + 8, ry + 8, TITLE, false); continue; }
            if (idx == -2) { g.drawString(font, "Supplies", left + 8, ry + 8, TITLE, false); continue; }
            TraderStock.Lot lot = data.view().lots().get(idx);
            boolean hover = inside(mx, my, left + 4, ry, W - 8, ROW - 2);
            g.fill(left + 4, ry, left + W - 4, ry + ROW - 2, hover ? ROW_HOVER : ROW_BG);
            g.renderItem(lot.stack(), left + 8, ry + 3);
            g.renderItemDecorations(font, lot.stack(), left + 8, ry + 3);
            String name = lot.stack().getCount() + "× " + lot.stack().getHoverName().getString();
            // A lot with a reason cannot be bought, so its name is greyed and the reason replaces
            // the stock count below it.
            g.drawString(font, trim(name, 150), left + 30, ry + 3, lot.reason() == null ? TEXT : MUTED, false);
            // Without a reason, a negative left shows an empty line.
            String sub = lot.reason() != null ? lot.reason() : (lot.left() >= 0 ? lot.left() + " left" : "");
            g.drawString(font, trim(sub, 150), left + 30, ry + 13, lot.reason() != null ? BAD : MUTED, false);

            // Buy button with its emerald price.
            int bx = left + W - 50;
            g.renderItem(new ItemStack(Items.EMERALD), bx - 46, ry + 3);
            g.drawString(font, String.valueOf(lot.price()), bx - 28, ry + 8, TEXT, false);
            boolean can = lot.reason() == null;
            boolean overBuy = inside(mx, my, bx, ry + 3, 42, 16);
            g.fill(bx, ry + 3, bx + 42, ry + 19, !can ? 0xFF3A3A3A : (overBuy ? TAB_ON : TAB));
            g.drawCenteredString(font, "Buy", bx + 21, ry + 7, can ? TEXT : 0xFF777777);
            // The whole row triggers the item tooltip; the buy hint is added only when the lot can
            // be bought.
            if (hover) {
                tip = new java.util.ArrayList<>(Screen.getTooltipFromItem(Minecraft.getInstance(), lot.stack()));
                if (can) tip.add(Component.literal("Click Buy for one, shift-click to keep buying").withStyle(s -> s.withColor(0xAAAAAA)));
            }
        }

        // Scroll hint + status.
        if (maxScroll() > 0) {
            // Example: scroll 0 with 6 rows of 20 reads "1–6 of 20 (scroll)".
            g.drawString(font, (scroll + 1) + "–" + end + " of " + order.size() + " (scroll)", left + 8, listBottom + 6, MUTED, false);
        }
        if (!data.status().isEmpty()) {
            // Without a scroll hint the status moves up 8 pixels into the space the hint would
            // use.
            g.drawString(font, trim(data.status(), W - 16), left + 8, listBottom + 14 - (maxScroll() > 0 ? 0 : 8),
                    data.success() ? GOOD : BAD, false);
        }

        if (tip != null) g.renderComponentTooltip(font, tip, mx, my);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Tab clicks are consumed before the list is checked, even when the tab is already active.
        Tab t = tabAt(tabs(minecraft, data.entity(), data.merchant(), data.ledger()), left, top, mx, my);
        if (t != null) {
            // Buy/Supplies is the tab already shown; the others navigate away.
            if (t != Tab.BUY && t != Tab.SUPPLIES) openTab(t, data.entity(), this::backToMerchant);
            return true;
        }
        int end = Math.min(order.size(), scroll + visibleRows());
        for (int r = scroll; r < end; r++) {
            int idx = order.get(r);
            // Header entries have no button.
            if (idx < 0) continue;
            int ry = listTop + (r - scroll) * ROW;
            int bx = left + W - 50;
            // Clicks on a lot that has a reason are ignored here and fall through to the
            // superclass.
            if (inside(mx, my, bx, ry + 3, 42, 16) && data.view().lots().get(idx).reason() == null) {
                // idx is the lot's index in the view's lots, not its position in order; shift
                // sends 64 instead of 1.
                PacketDistributor.sendToServer(new TraderPayloads.Buy(data.entity(), idx, hasShiftDown() ? 64 : 1));
                return true;
            }
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // Moves one entry per wheel event whatever its magnitude; a positive sy scrolls toward the
        // top.
        scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) Math.signum(sy)));
        return true;
    }

    /** Returns to the merchant menu this came off while its container is
     *  still open; otherwise closes. */
    private void backToMerchant() {
        // The parent is reopened only while the player's open container is still that screen's
        // menu; otherwise this screen closes normally.
        if (parent instanceof net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> c
                && minecraft != null && minecraft.player != null
                && minecraft.player.containerMenu == c.getMenu()) {
            minecraft.setScreen(parent);
        } else {
            onClose();
        }
    }

    /**
     * Closing the container only when parent is set leaves non-merchant traders, whose parent is
     * null, alone.
     */
    @Override
    public void onClose() {
        // Close the merchant container still open behind this screen.
        if (parent != null && minecraft != null && minecraft.player != null
                && minecraft.player.containerMenu != minecraft.player.inventoryMenu) {
            minecraft.player.closeContainer();
        }
        super.onClose();
    }

    @Override
    public void tick() {
        // Close if the trader is gone or out of reach.
        Entity e = minecraft != null && minecraft.level != null ? minecraft.level.getEntity(data.entity()) : null;
        // distanceToSqr is squared, so 100 means the screen closes once the trader is more than 10
        // blocks away.
        if (e == null || !e.isAlive() || (minecraft.player != null && e.distanceToSqr(minecraft.player) > 100)) onClose();
    }

    @Override
    public boolean isPauseScreen() { return false; }

    /**
     * Drops one character at a time until the text plus "..." fits, but never below three
     * characters, so a very narrow width can still overflow.
     */
    private String trim(String s, int w) {
        if (font.width(s) <= w) return s;
        while (s.length() > 3 && font.width(s + "...") > w) s = s.substring(0, s.length() - 1);
        return s + "...";
    }

    /**
     * Half-open box: the right and bottom edges are outside, so adjacent rows and tabs never both
     * match one point.
     */
    static boolean inside(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }
}
