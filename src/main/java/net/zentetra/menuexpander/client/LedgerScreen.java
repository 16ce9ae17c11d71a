/*
 * Shows a ledger received from the server as a scrolling list: every entry becomes one heading row
 * followed by its text lines wrapped to the panel width, and render() draws only rows that overlap
 * the clipped list area. show() either refreshes a ledger already open for the same entity in
 * place or opens a new one, remembering a merchant screen to step back to. The trader tabs come
 * from TraderScreen, and switching to another tab passes backToMerchant along as the way back. The
 * screen closes itself on any tick where the entity is gone, dead or more than 10 blocks from the
 * player, and closing also closes an open container when a parent exists.
 */
package net.zentetra.menuexpander.client;

import com.alex.test.ui.screen.MerchantScreen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.zentetra.menuexpander.api.TraderStock;
import net.zentetra.menuexpander.trader.TraderPayloads;

/**
 * The client half of the ledger book: a scrolling list of ledger entries with
 * the trader tabs above it.
 *
 * When opened from a merchant, it remembers that screen ({@link MerchantScreen},
 * or the parent of a {@link TraderScreen}) so it can step back to it.
 */
public final class LedgerScreen extends Screen {

    /**
     * Panel width; body text wraps to WIDTH − 36 and the summary to WIDTH − 16.
     */
    private static final int WIDTH = 320;
    /**
     * Heights of a text row and of a heading row; contentHeight() sums them.
     */
    private static final int LINE = 11;
    private static final int HEAD = 20;

    private final Screen parent;
    /**
     * Not final, because show() swaps in a newer payload for the same entity.
     */
    private TraderPayloads.LedgerOpen data;
    /**
     * Flat list of heading and text rows, rebuilt by layout().
     */
    private final List<Row> rows = new ArrayList<>();
    /**
     * Pixels scrolled down the list, kept between 0 and maxScroll().
     */
    private int scroll;
    /**
     * Derived from the window size in init().
     */
    private int top, left, listTop, listBottom;

    private LedgerScreen(Screen parent, TraderPayloads.LedgerOpen data) {
        super(Component.literal(data.ledger().title()));
        this.parent = parent;
        this.data = data;
    }

    /** Opens the ledger, or refreshes it when it is already open for the same entity. */
    public static void show(TraderPayloads.LedgerOpen o) {
        Minecraft mc = Minecraft.getInstance();
        // The same entity's ledger keeps this screen, its parent and its scroll position; layout()
        // re-clamps the scroll to the new content.
        if (mc.screen instanceof LedgerScreen s && s.data.entity() == o.entity()) {
            s.data = o;
            s.layout();
            return;
        }
        // No way back unless the payload is flagged as a merchant's; from a TraderScreen its
        // parent is used, so stepping back skips the trader screen.
        Screen back = !o.merchant() ? null
                : mc.screen instanceof TraderScreen t ? t.parent()
                : mc.screen instanceof MerchantScreen m ? m : null;
        mc.setScreen(new LedgerScreen(back, o));
    }

    /** The screen this ledger was opened from, if any. */
    Screen parent() {
        return parent;
    }

    @Override
    protected void init() {
        left = (width - WIDTH) / 2;
        // Example: a window 240 high gives (240 − 230) / 2 = 5, raised to 26, so listTop is 71 and
        // listBottom is min(210, 256) = 210.
        top = Math.max(26, (height - 230) / 2);
        listTop = top + 45;
        listBottom = Math.min(height - 30, top + 230);
        // Runs on every init, such as after a resize, because wrapping depends on the font and
        // width.
        layout();
    }

    private void layout() {
        rows.clear();
        // Wrapping needs the font, which is set only once the screen is initialised; until then
        // the list stays empty and init() rebuilds it.
        if (font == null) return;
        for (TraderStock.Entry e : data.ledger().entries()) {
            rows.add(new Row(e, null, true));
            for (String l : e.lines()) {
                for (FormattedCharSequence s : font.split(Component.literal(l), WIDTH - 36)) {
                    rows.add(new Row(e, s, false));
                }
            }
        }
        // Re-clamps after the content changes, for instance when a refreshed ledger is shorter.
        scroll = Math.max(0, Math.min(scroll, maxScroll()));
    }

    private int height(Row r) {
        return r.heading ? HEAD : LINE;
    }

    private int contentHeight() {
        int h = 0;
        for (Row r : rows) h += height(r);
        // The extra 4 pixels leave a little padding under the last row.
        return h + 4;
    }

    private int maxScroll() {
        // Example: 300 px of content in a 139 px list allows scrolling 161 px; content that fits
        // gives 0.
        return Math.max(0, contentHeight() - (listBottom - listTop));
    }

    private List<TraderScreen.Tab> tabs() {
        return TraderScreen.tabs(minecraft, data.entity(), data.merchant(), true);
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        super.render(g, mx, my, pt);
        TraderStock.Ledger l = data.ledger();

        // The ledger tab is passed as the active one.
        TraderScreen.drawTabs(g, font, tabs(), TraderScreen.Tab.LEDGER, left, top, mx, my);

        // One dark panel holds title, summary and list.
        g.fill(left - 1, top - 1, left + WIDTH + 1, listBottom + 12, 0xFF404040);
        g.fill(left, top, left + WIDTH, listBottom + 11, 0xF0202020);
        g.drawString(font, l.title(), left + 8, top + 7, 0xFFE0B040, false);
        if (!l.summary().isEmpty()) {
            List<FormattedCharSequence> sum = font.split(Component.literal(l.summary()), WIDTH - 16);
            // At most two summary lines are shown; any further wrapped lines are dropped.
            for (int i = 0; i < Math.min(2, sum.size()); i++) {
                g.drawString(font, sum.get(i), left + 8, top + 19 + i * 10, 0xFFAAAAAA, false);
            }
        }

        if (rows.isEmpty()) {
            g.drawCenteredString(font, "Nothing in the ledger yet.", left + WIDTH / 2, listTop + 10, 0xFFAAAAAA);
            return;
        }

        // Clips rows that are only partly inside the list area.
        g.enableScissor(left, listTop, left + WIDTH, listBottom);
        int y = listTop - scroll;
        for (Row r : rows) {
            int h = height(r);
            // Rows wholly above or below the list are skipped but still advance y.
            if (y + h >= listTop && y <= listBottom) {
                if (r.heading) {
                    g.fill(left + 4, y + 1, left + WIDTH - 4, y + HEAD - 1, 0xFF2A2A2A);
                    ItemStack icon = r.entry.icon();
                    if (icon != null && !icon.isEmpty()) g.renderItem(icon, left + 6, y + 2);
                    // Amount pinned to the right edge; the heading is trimmed to leave room for it.
                    String amount = r.entry.amount() == null ? "" : r.entry.amount();
                    // Reserves the amount's width plus an 8-pixel gap so the trimmed heading never
                    // runs into it.
                    int aw = amount.isEmpty() ? 0 : font.width(amount) + 8;
                    g.drawString(font, trim(r.entry.heading(), WIDTH - 40 - aw), left + 26, y + 6, 0xFFE0B040, false);
                    if (!amount.isEmpty()) {
                        // Amounts starting with "-" are red, all others green.
                        g.drawString(font, amount, left + WIDTH - 8 - font.width(amount), y + 6,
                                amount.startsWith("-") ? 0xFFFF6B6B : 0xFF8FE83F, false);
                    }
                } else {
                    g.drawString(font, r.text, left + 26, y + 1, 0xFFFFFFFF, false);
                }
            }
            y += h;
        }
        g.disableScissor();

        // Shown until the list is scrolled to the bottom.
        if (scroll < maxScroll()) g.drawString(font, "Scroll for more", left + 8, listBottom + 2, 0xFFAAAAAA, false);
    }

    private String trim(String s, int w) {
        if (font.width(s) <= w) return s;
        while (s.length() > 3 && font.width(s + "...") > w) s = s.substring(0, s.length() - 1);
        return s + "...";
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Tab clicks are tested first; a click on the ledger tab itself is consumed and does
        // nothing.
        TraderScreen.Tab t = TraderScreen.tabAt(tabs(), left, top, mx, my);
        if (t != null) {
            if (t != TraderScreen.Tab.LEDGER) TraderScreen.openTab(t, data.entity(), this::backToMerchant);
            return true;
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // Only the sign of the wheel delta counts: each notch moves 22 px, with upward scrolling
        // (positive sy) lowering the offset.
        scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) Math.signum(sy) * 2 * LINE));
        return true;
    }

    /** Returns to the merchant screen while its container is still the open one; otherwise closes. */
    private void backToMerchant() {
        // Steps back only while the player's open container is still the parent's menu; if it has
        // changed, the parent would be showing a closed container, so the ledger closes instead.
        if (parent instanceof AbstractContainerScreen<?> c
                && minecraft != null && minecraft.player != null && minecraft.player.containerMenu == c.getMenu()) {
            minecraft.setScreen(parent);
        } else {
            onClose();
        }
    }

    @Override
    public void onClose() {
        // Closes the player's container only when the ledger came from a merchant and something
        // other than the player's own inventory is open.
        if (parent != null && minecraft != null && minecraft.player != null
                && minecraft.player.containerMenu != minecraft.player.inventoryMenu) {
            minecraft.player.closeContainer();
        }
        super.onClose();
    }

    @Override
    public void tick() {
        net.minecraft.world.entity.Entity e = minecraft != null && minecraft.level != null
                ? minecraft.level.getEntity(data.entity()) : null;
        // 100 is the squared distance, so the ledger closes once the player is more than 10 blocks
        // away; with no player only the entity check applies.
        if (e == null || !e.isAlive()
                || minecraft.player != null && e.distanceToSqr(minecraft.player) > 100.0D) onClose();
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the ledger is open.
        return false;
    }

    /**
     * Heading rows carry a null text; text rows keep their entry too but draw only their wrapped
     * line.
     */
    private record Row(TraderStock.Entry entry, FormattedCharSequence text, boolean heading) {}
}
