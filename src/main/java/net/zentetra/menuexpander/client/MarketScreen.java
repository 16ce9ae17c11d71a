/*
 * Draws a three-tab village market screen (buy, sell, wanted orders) from a snapshot the server
 * sends as MarketPayloads.Open, and turns clicks into named action packets sent back to the
 * server. Each render pass rebuilds the list of clickable rectangles and the hovered card, so
 * mouseClicked acts only on what the last frame drew. Each tab body draws into a scissored,
 * scrolled list area and returns the next free y, which render uses to clamp the scroll. The sell
 * editor and the order creator keep their own fields between frames. When a new snapshot arrives,
 * show reuses the open screen and fixPick finds the picked stock again.
 */
package net.zentetra.menuexpander.client;

import com.alex.test.village.tokens.VillageTokenItem;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.neoforged.neoforge.network.PacketDistributor;
import net.zentetra.menuexpander.api.MarketSource;
import net.zentetra.menuexpander.market.MarketPayloads;

/**
 * Village market screen: buy lots, sell from Storage, and post or fill orders
 * between villages. Hover any lot, listing, stock item or order for its full card.
 */
public final class MarketScreen extends Screen {

    /**
     * Panel width and height in GUI pixels; ROW is the height of one list row including a 2-pixel
     * gap, and it is the step every list loop adds to y.
     */
    static final int W = 340, H = 236, ROW = 22;
    /**
     * ARGB colours passed straight to fill and drawString.
     */
    static final int PANEL = 0xF0202020, BORDER = 0xFF404040, ROW_BG = 0xFF2A2A2A;
    static final int TITLE = 0xFFE0B040, TEXT = 0xFFFFFFFF, MUTED = 0xFFAAAAAA;
    static final int GOOD = 0xFF8FE83F, BAD = 0xFFFF6B6B;
    static final int BTN = 0xFF3B4E3E, BTN_HOVER = 0xFF4E6F53, BTN_OFF = 0xFF3A3A3A;

    /**
     * Tab ids; render drops back to BUY whenever the current snapshot no longer allows SELL or
     * WANTED.
     */
    private static final int BUY = 0, SELL = 1, WANTED = 2;
    /**
     * Cap on the total item count of one order: wantLots times wantLot must stay at or below this,
     * so a lot of 64 allows at most 64 lots.
     */
    private static final int MOST = 4096;

    /**
     * Replaced in place by show when a newer snapshot for the same entity arrives; every draw
     * reads through it.
     */
    private MarketPayloads.Open data;
    private int tab = BUY;
    /**
     * scroll is a pixel offset into the list area, floored at zero on scroll and capped after each
     * render; dest indexes the buy destinations and is reset to 0 when it falls out of range.
     */
    private int scroll, dest;

    // Sell editor state.
    private int picked = -1, pickLot = 1, pickCount = 1, pickPrice = 1;
    /**
     * Single-count copy of the picked stock item, kept so fixPick can find the same item again
     * after a snapshot reorders the stock list.
     */
    private ItemStack pickedItem = ItemStack.EMPTY;

    private EditBox search;
    /**
     * Kept outside the widget because init runs again on resize and rebuilds the box from this
     * value.
     */
    private String query = "";
    private boolean enchOnly;

    // Wanted creator state: the item is picked first (from the search box), then
    // the enchantment it must carry, then the lot size and its price.
    private Item wantItem;
    /**
     * Enchantments the chosen item can carry (all of them for an enchanted book); wantEnch indexes
     * it, with -1 meaning no enchantment required.
     */
    private List<Holder<Enchantment>> wantEnchants = List.of();
    private int wantEnch = -1, wantLevel = 1;
    private int wantLot = 1, wantLots = 1, wantPrice = 1;
    /**
     * wantPriced says whether wantPrice has been seeded from the current quote; asked is the key
     * of the last quote request, so each item, enchantment and level combination is requested only
     * once.
     */
    private boolean wantPriced;
    private String asked = "";
    /**
     * Cache for find: the result list and the query key it was built for.
     */
    private List<Item> found = List.of();
    private String foundFor = null;

    /**
     * A clickable rectangle and its action, recorded while drawing and matched in mouseClicked.
     */
    private record Hit(int x, int y, int w, int h, Runnable run) {}
    /**
     * Cleared at the start of every render; order matters because the first matching hit wins a
     * click.
     */
    private final List<Hit> hits = new ArrayList<>();

    /**
     * Hover card chosen during this frame's drawing; overButton hides it while the mouse is over
     * any button in the list area.
     */
    private MarketCard.Card card;
    private boolean overButton;

    /**
     * Private: screens are opened through show, which can reuse an open one.
     */
    private MarketScreen(MarketPayloads.Open data) {
        super(Component.literal(data.view().title()));
        this.data = data;
    }

    /**
     * If a market screen for the same entity is already open, only the snapshot is swapped, so
     * tab, scroll, search and editor state survive a server refresh.
     */
    public static void show(MarketPayloads.Open data) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen instanceof MarketScreen s && s.data.entity() == data.entity()) {
            s.data = data;
            // Stock indices may have shifted, so the open sell editor must be pointed at its item
            // again.
            s.fixPick();
            return;
        }
        mc.setScreen(new MarketScreen(data));
    }

    /**
     * Every server request goes through here as an action name plus string arguments, tagged with
     * the market entity id.
     */
    private void send(String action, String... args) {
        PacketDistributor.sendToServer(new MarketPayloads.Action(data.entity(), action, List.of(args)));
    }

    @Override
    public boolean isPauseScreen() {
        // The market stays live behind the screen.
        return false;
    }

    /**
     * Runs on open and on every resize, so the search box is rebuilt each time from query.
     */
    @Override
    protected void init() {
        int left = (width - W) / 2, top = (height - H) / 2;
        // Search box sits to the right of the tabs, before the enchanted toggle.
        search = new EditBox(font, left + 176, top + 31, 84, 14, Component.literal("Search"));
        search.setHint(Component.literal("Search...").withColor(0xFF808080));
        search.setMaxLength(40);
        search.setValue(query);
        // Typing updates the filter and jumps back to the top, since the old offset may point past
        // the shorter filtered list.
        search.setResponder(v -> {
            query = v;
            scroll = 0;
        });
        // Added with addWidget so it gets input and focus, but not as a renderable; render draws
        // it explicitly.
        addWidget(search);
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        super.render(g, mx, my, pt);
        // Hits, card and overButton are per-frame results; without clearing, clicks could hit
        // rectangles from a frame that is no longer shown.
        hits.clear();
        card = null;
        overButton = false;
        MarketSource.View v = data.view();
        // A refreshed snapshot can take away selling or orders while their tab is open.
        if (tab == SELL && !v.canSell()) tab = BUY;
        if (tab == WANTED && !v.extra().wantedOn()) tab = BUY;

        int left = (width - W) / 2, top = (height - H) / 2;
        g.fill(left - 1, top - 1, left + W + 1, top + H + 1, BORDER);
        g.fill(left, top, left + W, top + H, PANEL);
        g.drawString(font, v.title(), left + 8, top + 6, TITLE);
        String money = "Village emeralds: " + v.emeralds();
        // Right-aligned by subtracting the measured text width from the panel's right edge.
        g.drawString(font, money, left + W - 8 - font.width(money), top + 6, MUTED);
        if (!v.note().isEmpty()) {
            g.drawString(font, font.plainSubstrByWidth(v.note(), W - 16), left + 8, top + 18, MUTED);
        }

        // Tabs are 56 pixels apart; Wanted moves into the Sell slot when selling is not allowed.
        int tx = left + 8, ty = top + 30;
        tab(g, tx, ty, "Buy", tab == BUY, () -> { tab = BUY; scroll = 0; }, mx, my);
        if (v.canSell()) {
            tab(g, tx + 56, ty, "Sell", tab == SELL, () -> { tab = SELL; scroll = 0; }, mx, my);
        }
        if (v.extra().wantedOn()) {
            tab(g, tx + (v.canSell() ? 112 : 56), ty, "Wanted", tab == WANTED,
                    () -> { tab = WANTED; scroll = 0; }, mx, my);
        }
        if (search != null) search.render(g, mx, my, pt);

        // The enchanted-only toggle is drawn by hand and registered as a hit, like the tabs.
        boolean overEnch = mx >= left + 266 && mx < left + 332 && my >= ty && my < ty + 16;
        g.fill(left + 266, ty, left + 332, ty + 16,
                enchOnly ? 0xFF6A4FB0 : overEnch ? 0xFF555555 : BTN);
        g.drawCenteredString(font, "Enchanted", left + 299, ty + 4, enchOnly ? TEXT : MUTED);
        hits.add(new Hit(left + 266, ty, 66, 16, () -> {
            enchOnly = !enchOnly;
            scroll = 0;
        }));

        // The status line is wrapped to the panel width and cut to two lines; a second line lifts
        // the list bottom by 10 pixels to make room.
        List<FormattedCharSequence> notice = data.status().isEmpty() ? List.of()
                : font.split(Component.literal(data.status()), W - 16);
        if (notice.size() > 2) notice = notice.subList(0, 2);
        int listTop = top + 52;
        // With a one-line notice the list area runs from top+52 to top+214, 162 pixels tall; with
        // two lines it is 152.
        int drawBottom = top + H - ROW - (notice.size() > 1 ? 10 : 0);

        // Everything the tab bodies draw is clipped to the list area; hits are clipped separately
        // through the t and b bounds.
        g.enableScissor(left, listTop, left + W, drawBottom);
        // Drawing starts above the visible top by the scroll offset.
        int y = listTop - scroll;
        y = switch (tab) {
            case SELL -> drawSell(g, v, left, y, listTop, drawBottom, mx, my);
            case WANTED -> drawWanted(g, v, left, y, listTop, drawBottom, mx, my);
            default -> drawBuy(g, v, left, y, listTop, drawBottom, mx, my);
        };
        g.disableScissor();
        // Content height is where the body stopped, measured without scroll. For example, 300
        // pixels of content in a 162-pixel view allows a scroll of at most 138, so a stored 200 is
        // pulled back to 138.
        int content = y + scroll - listTop, view = drawBottom - listTop;
        if (scroll > Math.max(0, content - view)) {
            scroll = Math.max(0, content - view);
        }

        for (int i = 0; i < notice.size(); i++) {
            // Lines stack upward from top+H-15, so the last line always sits at the same place.
            g.drawString(font, notice.get(i), left + 8,
                    top + H - 15 - 10 * (notice.size() - 1 - i),
                    data.success() ? GOOD : BAD);
        }
        // Drawn last so it sits over everything; suppressed over buttons so it does not cover
        // them.
        if (card != null && !overButton) MarketCard.draw(g, font, card, mx, my, width, height);
    }

    /**
     * Uses the explicit village name if given, otherwise strips " (closed)" and a trailing "
     * market" (7 characters) from the title; a title without that suffix gives an empty name.
     */
    private static String village(MarketSource.View v) {
        if (!v.extra().village().isBlank()) return v.extra().village();
        String t = v.title().replace(" (closed)", "");
        return t.endsWith(" market") ? t.substring(0, t.length() - 7) : "";
    }

    /**
     * Trimmed and lower-cased with Locale.ROOT so matching does not depend on the player's locale.
     */
    private String q() {
        return query.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * Applies the enchanted-only toggle first, then a substring match on MarketCard.searchText; an
     * empty query matches everything.
     */
    private boolean shows(ItemStack s) {
        if (enchOnly && !MarketCard.enchanted(s)) return false;
        String q = q();
        return q.isEmpty() || MarketCard.searchText(s).contains(q);
    }

    private boolean filtering() {
        return enchOnly || !q().isEmpty();
    }

    /**
     * t and b are the list area's top and bottom, passed on so buttons and hover cards outside the
     * visible area are not registered.
     */
    private int drawBuy(GuiGraphics g, MarketSource.View v, int left, int y,
                        int t, int b, int mx, int my) {
        if (!v.lots().isEmpty()) {
            y = heading(g, "For sale here", left, y);
            // The destination picker appears only when buying is possible and there is somewhere
            // to deliver; a refreshed list can be shorter, so dest is reset.
            if (v.canBuy() && !v.destinations().isEmpty()) {
                int n = v.destinations().size();
                if (dest >= n) dest = 0;
                // A destination name may carry a second line after the first newline, shown under
                // the first in muted text.
                String[] parts = v.destinations().get(dest).name().split("\n", 2);
                g.drawString(font, "Deliver to:", left + 10, y + 6, MUTED);
                int nx = left + 74;
                if (n > 1) {
                    // Arrows wrap around: with 3 destinations, going back from 0 gives (0+3-1)%3 =
                    // 2.
                    button(g, nx, y + 3, 14, "<", true, () -> dest = (dest + n - 1) % n, mx, my, t, b);
                    button(g, left + W - 24, y + 3, 14, ">", true, () -> dest = (dest + 1) % n, mx, my, t, b);
                    String count = (dest + 1) + " of " + n;
                    g.drawString(font, count, left + W - 30 - font.width(count), y + 6, MUTED);
                    nx += 20;
                }
                g.drawString(font, font.plainSubstrByWidth(parts[0], left + W - 76 - nx), nx, y + 6, TEXT);
                if (parts.length > 1 && !parts[1].isBlank()) {
                    g.drawString(font, font.plainSubstrByWidth(parts[1], left + W - 30 - nx), nx, y + 18, MUTED);
                }
                y += 32;
            }
            // Counts only lots that pass the filter, so the empty message appears when everything
            // is filtered out.
            int shown = 0;
            for (MarketSource.Lot l : v.lots()) {
                if (!shows(l.stack())) continue;
                shown++;
                row(g, left, y);
                item(g, l.stack(), left + 8, y + 3);
                g.drawString(font, font.plainSubstrByWidth(l.lot() + " x " + itemName(l.stack()), 150), left + 28, y + 7, TEXT);
                String count = l.left() + " left";
                int countX = left + W - 54 - font.width(count);
                g.drawString(font, count, countX, y + 7, MUTED);
                String price = emeralds(l.price());
                g.drawString(font, price, Math.max(left + 180, countX - 10 - font.width(price)), y + 7, TITLE);
                if (v.canBuy() && !v.destinations().isEmpty()) {
                    // The label and quantity read Shift at draw and click time: Shift buys min(5,
                    // left), otherwise one. The destination sent is whichever one is selected when
                    // the click lands.
                    button(g, left + W - 46, y + 3, 38, Screen.hasShiftDown() ? "Buy 5" : "Buy", l.left() > 0,
                            () -> send("buy", String.valueOf(l.id()),
                                    String.valueOf(Screen.hasShiftDown() ? Math.min(5, l.left()) : 1),
                                    v.destinations().get(dest).id()), mx, my, t, b);
                }
                // Supplier, so the card is built only when this row is hovered.
                hover(left, y, mx, my, t, b, () -> MarketCard.of(l.stack().copyWithCount(1), village(v),
                        priceLines(l.price(), l.lot(), l.left(), l.value(), false)));
                y += ROW;
            }
            if (shown == 0) {
                g.drawString(font, "Nothing for sale here matches.", left + 10, y + 4, MUTED);
                y += ROW;
            }
            y += 6;
        }

        // Other shops show only names of goods; the enchanted toggle keeps names in the snapshot's
        // enchanted list, and a query keeps matching goods unless it matches the village name.
        y = heading(g, "Shops in other villages (prices are only shown at each shop)", left, y);
        String q = q();
        int shops = 0;
        for (MarketSource.Shop s : v.shops()) {
            List<String> goods = s.goods();
            if (enchOnly) {
                // Copied first so retainAll does not change the snapshot's own list.
                goods = new ArrayList<>(goods);
                goods.retainAll(v.extra().enchanted());
            }
            // A query that matches the village name keeps all of that shop's goods.
            if (!q.isEmpty() && !s.village().toLowerCase(Locale.ROOT).contains(q)) {
                List<String> match = new ArrayList<>();
                for (String name : goods) {
                    if (name.toLowerCase(Locale.ROOT).contains(q)) match.add(name);
                }
                goods = match;
            }
            if (goods.isEmpty()) continue;
            shops++;
            g.fill(left + 6, y, left + W - 6, y + 40, ROW_BG);
            g.drawString(font, font.plainSubstrByWidth(s.village() + "  " + s.where(), W - 20), left + 10, y + 3, TITLE);
            g.drawString(font, font.plainSubstrByWidth("Run by " + s.people(), W - 20), left + 10, y + 15, MUTED);
            g.drawString(font, font.plainSubstrByWidth("Sells: " + String.join(", ", goods), W - 20), left + 10, y + 27, TEXT);
            y += 44;
        }
        if (shops == 0) {
            // Tells apart "filtered away" from "nothing there" by whether any shop existed before
            // filtering.
            g.drawString(font, (filtering() && !v.shops().isEmpty()) ? "No other shop sells that."
                    : "No other shops are open.", left + 10, y + 4, MUTED);
            y += ROW;
        }
        return y;
    }

    /**
     * Builds the price part of a hover card. For price 12 and lot 16, each is 0.75 and the first
     * line reads "12 emeralds for 16 (0.75 each)". lotsLeft 3 adds "3 lots left (48 items)", and a
     * negative lotsLeft leaves that line out. The wanted flag switches the wording to "still
     * wanted".
     */
    private static List<Component> priceLines(int price, int lot, int lotsLeft, double value, boolean wanted) {
        List<Component> out = new ArrayList<>();
        // A lot of zero or less gives an each-price of 0 instead of dividing by zero.
        double each = lot <= 0 ? 0 : (double) price / lot;
        out.add(MarketCard.text(lot <= 1 ? emeralds(price) + " each"
                : emeralds(price) + " for " + lot + "  (" + MarketCard.each(each) + " each)", TITLE));
        if (lotsLeft >= 0) {
            // The lot product is computed as long so large counts cannot overflow int.
            out.add(MarketCard.text(wanted ? (lotsLeft + (lotsLeft == 1 ? " lot" : " lots") + " still wanted ("
                            + ((long) lotsLeft * lot) + " items)")
                    : lot <= 1 ? (lotsLeft + " left")
                    : (lotsLeft + (lotsLeft == 1 ? " lot" : " lots") + " left ("
                            + ((long) lotsLeft * lot) + " items)"), MUTED));
        }
        // The last line compares the each-price with the usual value; how it reads is up to
        // MarketCard.compare.
        out.add(MarketCard.compare(each, value, wanted));
        return out;
    }

    private int drawSell(GuiGraphics g, MarketSource.View v, int left, int y,
                         int t, int b, int mx, int my) {
        // used and allowed count listing slots; the List it button stays disabled once they are
        // equal.
        y = heading(g, "Your listings (" + v.used() + " of " + v.allowed() + ")", left, y);
        if (v.listings().isEmpty()) {
            g.drawString(font, "Nothing listed yet: pick something from Storage below.", left + 10, y + 4, MUTED);
            y += ROW;
        }
        for (MarketSource.Listing l : v.listings()) {
            if (!shows(l.stack())) continue;
            row(g, left, y);
            item(g, l.stack(), left + 8, y + 3);
            g.drawString(font, font.plainSubstrByWidth(l.lot() + " x " + itemName(l.stack()), 96), left + 28, y + 7,
                    l.paused() ? MUTED : TEXT);
            g.drawString(font, l.price() + "", left + 140, y + 7, TITLE);
            // Price buttons send an absolute new price, clamped into the listing's lo to hi range,
            // and move by 10 with Shift; each is disabled at its end of the range.
            button(g, left + 160, y + 3, 14, "-", l.price() > l.lo(),
                    () -> send("price", String.valueOf(l.id()), String.valueOf(Math.max(l.lo(), l.price() - step()))),
                    mx, my, t, b);
            button(g, left + 176, y + 3, 14, "+", l.price() < l.hi(),
                    () -> send("price", String.valueOf(l.id()), String.valueOf(Math.min(l.hi(), l.price() + step()))),
                    mx, my, t, b);
            g.drawString(font, l.left() + " lots", left + 196, y + 7, MUTED);
            // The label and action both follow the paused flag at draw time, so one button toggles
            // either way.
            button(g, left + 240, y + 3, 44, l.paused() ? "Resume" : "Pause", true,
                    () -> send(l.paused() ? "resume" : "pause", String.valueOf(l.id())), mx, my, t, b);
            button(g, left + 288, y + 3, 44, "Remove", true, () -> send("remove", String.valueOf(l.id())), mx, my, t, b);
            hover(left, y, mx, my, t, b, () -> {
                List<Component> lines = priceLines(l.price(), l.lot(), l.left(), l.value(), false);
                lines.add(MarketCard.text("Allowed: " + l.lo() + " to " + l.hi() + " a lot"
                        + (l.paused() ? "   (paused)" : ""), MUTED));
                return MarketCard.of(l.stack().copyWithCount(1), village(v), lines);
            });
            y += ROW;
        }

        y += 6;
        // Stock rows below the listings; opening one shows the sell editor directly under it.
        y = heading(g, "List from Storage (goods leave Storage for the shop)", left, y);
        if (v.stock().isEmpty()) {
            g.drawString(font, "Storage has nothing that can be listed.", left + 10, y + 4, MUTED);
            y += ROW;
        }
        int shown = 0;
        for (int i = 0; i < v.stock().size(); i++) {
            MarketSource.Stock s = v.stock().get(i);
            // The picked row stays visible even when the filter would hide it, so the open editor
            // is not lost while typing.
            if (!shows(s.stack()) && picked != i) continue;
            shown++;
            final int idx = i;
            row(g, left, y);
            item(g, s.stack(), left + 8, y + 3);
            g.drawString(font, font.plainSubstrByWidth(itemName(s.stack()), 170), left + 28, y + 7, TEXT);
            g.drawString(font, s.count() + " in Storage", left + 206, y + 7, MUTED);
            // The same button opens the editor for a row or closes it when that row is already
            // open.
            button(g, left + W - 46, y + 3, 38, picked == i ? "Close" : "List", true, () -> {
                if (picked == idx) picked = -1;
                else pick(idx);
            }, mx, my, t, b);
            hover(left, y, mx, my, t, b, () -> MarketCard.of(s.stack().copyWithCount(1), village(v),
                    List.of(MarketCard.text("Usual price: " + MarketCard.each(s.value()) + " each", TITLE),
                            MarketCard.text(s.count() + " in Storage", MUTED))));
            y += ROW;
            // The editor is drawn under its row and its height is added to y, pushing later rows
            // down.
            if (picked == i) y = drawEditor(g, v, s, left, y, t, b, mx, my);
        }
        if (shown == 0 && !v.stock().isEmpty()) {
            g.drawString(font, "Nothing in Storage matches.", left + 10, y + 4, MUTED);
            y += ROW;
        }
        return y;
    }

    /**
     * Draws the two-row sell editor for one stock item: lot size, how many items, and price per
     * lot within the allowed band.
     */
    private int drawEditor(GuiGraphics g, MarketSource.View v, MarketSource.Stock s,
                           int left, int y, int t, int b, int mx, int my) {
        g.fill(left + 12, y, left + W - 6, y + 44, 0xFF31402A);
        // Lot choices above the item's stack size are left out; the floor of 1 keeps the lot sums
        // meaningful.
        int max = Math.max(1, s.stack().getMaxStackSize());

        g.drawString(font, "Lot", left + 18, y + 7, MUTED);
        int x = left + 40;
        for (int lot : new int[] {1, 16, 32, 64}) {
            if (lot > max) continue;
            button(g, x, y + 3, 24, String.valueOf(lot), true, () -> {
                pickLot = lot;
                // Changing the lot re-aligns the count to whole lots within stock. For example,
                // stock 50, count 48 and a new lot of 32 gives 48/32*32 = 32.
                pickCount = Math.max(lot, Math.min(s.count(), pickCount) / lot * lot);
                clampPrice(v, s);
            }, mx, my, t, b);
            if (pickLot == lot) g.fill(x, y + 17, x + 24, y + 18, GOOD);
            x += 28;
        }

        g.drawString(font, "How many", left + 160, y + 7, MUTED);
        // Minus steps one lot (ten with Shift) and never goes below one lot.
        button(g, left + 210, y + 3, 14, "-", pickCount > pickLot,
                () -> pickCount = Math.max(pickLot, pickCount - pickLot * (Screen.hasShiftDown() ? 10 : 1)), mx, my, t, b);
        g.drawString(font, String.valueOf(pickCount), left + 228, y + 7, TEXT);
        // Plus is capped at the largest whole-lot amount in stock: stock 50 with lot 16 caps at
        // 48.
        button(g, left + 262, y + 3, 14, "+", pickCount + pickLot <= s.count(),
                () -> pickCount = Math.min(s.count() / pickLot * pickLot,
                        pickCount + pickLot * (Screen.hasShiftDown() ? 10 : 1)), mx, my, t, b);

        // band[0] is 0 when no whole-emerald price fits the tolerance, which hides the price
        // controls.
        int[] band = band(v, s.value(), pickLot);
        int y2 = y + 22;
        if (band[0] == 0) {
            g.drawString(font, "A lot this small is worth too little: pick a bigger lot.", left + 18, y2 + 7, BAD);
        } else {
            g.drawString(font, "Price per lot", left + 18, y2 + 7, MUTED);
            button(g, left + 86, y2 + 3, 14, "-", pickPrice > band[0],
                    () -> pickPrice = Math.max(band[0], pickPrice - step()), mx, my, t, b);
            g.drawString(font, emeralds(pickPrice), left + 104, y2 + 7, TITLE);
            button(g, left + 166, y2 + 3, 14, "+", pickPrice < band[1],
                    () -> pickPrice = Math.min(band[1], pickPrice + step()), mx, my, t, b);
            g.drawString(font, "(" + band[0] + "-" + band[1] + ")", left + 184, y2 + 7, MUTED);
            // New listings are blocked when all listing slots are taken.
            boolean full = v.used() >= v.allowed();
            // Sends the stock index as found at click time, plus the item's registry id, count,
            // lot and price.
            button(g, left + W - 64, y2 + 3, 56, "List it", !full && pickCount >= pickLot && pickCount <= s.count(),
                    () -> send("sell", String.valueOf(v.stock().indexOf(s)),
                            BuiltInRegistries.ITEM.getKey(s.stack().getItem()).toString(),
                            String.valueOf(pickCount), String.valueOf(pickLot), String.valueOf(pickPrice)), mx, my, t, b);
        }
        // Editor body is 44 pixels plus a 4-pixel gap before the next stock row.
        return y + 44 + 4;
    }

    /**
     * Opens the editor on a stock row and seeds it: lot 16 when the item stacks to 16 and at least
     * 16 are stored, otherwise 1; all whole lots in stock; price at the usual value times the lot,
     * clamped into the band.
     */
    private void pick(int i) {
        picked = i;
        MarketSource.Stock s = data.view().stock().get(i);
        pickedItem = s.stack().copyWithCount(1);
        int max = Math.max(1, s.stack().getMaxStackSize());
        pickLot = (max >= 16 && s.count() >= 16) ? 16 : 1;
        pickCount = (s.count() / pickLot) * pickLot;
        clampPrice(data.view(), s);
        int[] band = band(data.view(), s.value(), pickLot);
        // Seeding example: value 0.5 and lot 16 gives round(8.0) = 8; the floor at band[0] also
        // lifts it into range when the value alone rounds too low.
        pickPrice = Math.max(band[0], (int) Math.round(s.value() * pickLot));
        // The upper clamp is applied only when the band is not empty, so an empty band keeps the
        // seeded price.
        if (band[1] > 0) pickPrice = Math.min(band[1], pickPrice);
    }

    /**
     * Called after a new snapshot: the editor follows its item by identity and components, not by
     * index, and closes when that item is gone from stock.
     */
    private void fixPick() {
        if (picked < 0) return;
        List<MarketSource.Stock> stock = data.view().stock();
        picked = -1;
        for (int i = 0; i < stock.size(); i++) {
            if (ItemStack.isSameItemSameComponents(stock.get(i).stack(), pickedItem)) {
                picked = i;
                break;
            }
        }
        if (picked < 0) return;
        MarketSource.Stock s = stock.get(picked);
        // If stock dropped below the chosen lot, the lot falls back to 16 or 1 by the same rule
        // pick uses.
        if (pickLot > s.count()) {
            pickLot = (s.count() >= 16 && s.stack().getMaxStackSize() >= 16) ? 16 : 1;
        }
        // Clamps the count to whole lots still in stock, but never below one lot; with stock 20,
        // lot 16 and count 48 it becomes 16.
        pickCount = Math.max(pickLot, Math.min(pickCount, (s.count() / pickLot) * pickLot));
        clampPrice(data.view(), s);
    }

    /**
     * Singular only for exactly 1; zero and negative amounts use the plural.
     */
    private static String emeralds(int n) {
        return n + (n == 1 ? " emerald" : " emeralds");
    }

    /**
     * Leaves the price untouched when the band is empty, since there is no range to clamp into.
     */
    private void clampPrice(MarketSource.View v, MarketSource.Stock s) {
        int[] band = band(v, s.value(), pickLot);
        if (band[0] == 0) return;
        pickPrice = Math.max(band[0], Math.min(band[1], pickPrice));
    }

    /** The allowed price band for a lot: the market's tolerance around its value. */
    static int[] band(MarketSource.View v, double value, int lot) {
        // Band example: value 0.5, lot 16, 20% below and 50% above gives val 8, lo floor(6.4) = 6
        // and hi floor(12.0) = 12. lo is at least 1, so a tiny lot such as value 0.05 times 1
        // gives lo 1 and hi 0, and the result is {0, 0}.
        double val = value * lot;
        int lo = Math.max(1, (int) Math.floor(val * (100 - v.belowPct()) / 100.0));
        int hi = (int) Math.floor(val * (100 + v.abovePct()) / 100.0);
        return hi < lo ? new int[] {0, 0} : new int[] {lo, hi};
    }

    /**
     * Price and lot-count steps jump by 10 while Shift is held.
     */
    static int step() {
        return Screen.hasShiftDown() ? 10 : 1;
    }

    // Wanted ads: other villages' orders (filled from Storage), this village's own,
    // and the creator: pick the item in the search box, choose the enchantment the
    // thing must be carrying, then how much you pay.

    private int drawWanted(GuiGraphics g, MarketSource.View v, int left, int y, int t, int b, int mx, int my) {
        // Draws the Wanted tab: other villages' orders, then, only when selling is allowed, this
        // village's own orders and the order creator.
        MarketSource.Extra extra = v.extra();

        y = heading(g, "Wanted by other villages (their emeralds are already set aside)", left, y);
        int shown = 0;
        for (MarketSource.Wanted w : extra.wanted()) {
            if (!shows(w.stack())) continue;
            shown++;
            y = wantedRow(g, v, w, false, left, y, t, b, mx, my);
        }
        if (shown == 0) {
            g.drawString(font, extra.wanted().isEmpty() ? "No village is asking for anything right now."
                    : "No order matches.", left + 10, y + 4, MUTED);
            y += ROW;
        }
        // Without selling rights the tab shows only other villages' orders, and they cannot be
        // filled.
        if (!v.canSell()) return y;

        // This village's own orders, and the way to post more.
        y += 6;
        y = heading(g, "Your village's orders (" + extra.wantedUsed() + " of " + extra.wantedAllowed() + ")", left, y);
        if (extra.mine().isEmpty()) {
            g.drawString(font, "None. An order stays open for " + extra.wantedDays()
                    + (extra.wantedDays() == 1 ? " day." : " days."), left + 10, y + 4, MUTED);
            y += ROW;
        }
        for (MarketSource.Wanted w : extra.mine()) {
            y = wantedRow(g, v, w, true, left, y, t, b, mx, my);
        }

        y += 6;
        y = heading(g, "Post an order (your emeralds are set aside until it's filled)", left, y);
        // Once an item is chosen, the editor replaces the item search list.
        if (wantItem != null) return drawWantEditor(g, v, left, y, t, b, mx, my);

        String q = q();
        // Needs at least two characters before scanning the whole item registry.
        if (q.length() < 2) {
            g.drawString(font, "Type what you want in the search box above, then pick it here.",
                    left + 10, y + 4, MUTED);
            return y + ROW;
        }
        List<Item> items = find(q);
        if (items.isEmpty()) {
            g.drawString(font, "No item is called that.", left + 10, y + 4, MUTED);
            return y + ROW;
        }
        for (Item it : items) {
            ItemStack s = new ItemStack(it);
            row(g, left, y);
            item(g, s, left + 8, y + 3);
            g.drawString(font, font.plainSubstrByWidth(s.getHoverName().getString(), 240), left + 28, y + 7, TEXT);
            // Ordering is disabled while every order slot is in use.
            button(g, left + W - 52, y + 3, 44, "Order", extra.wantedUsed() < extra.wantedAllowed(),
                    () -> pickWant(it), mx, my, t, b);
            y += ROW;
        }
        return y;
    }

    /**
     * Draws one order as a two-line row, ROW+10 tall. Own orders get Cancel; others get Fill when
     * this village can sell. Returns y below the row plus a 2-pixel gap.
     */
    private int wantedRow(GuiGraphics g, MarketSource.View v, MarketSource.Wanted w, boolean mine,
                          int left, int y, int t, int b, int mx, int my) {
        int h = ROW + 10;
        g.fill(left + 6, y, left + W - 6, y + h, ROW_BG);
        item(g, w.stack(), left + 8, y + 8);
        String pays = (mine ? "you pay " : "pays ") + emeralds(w.price());
        // The payment is right-aligned, and the item name is cut to the space left of it.
        int px = left + W - 58 - font.width(pays);
        g.drawString(font, pays, px, y + 4, TITLE);
        g.drawString(font, font.plainSubstrByWidth(w.lot() + " x " + itemName(w.stack()), px - (left + 28) - 6),
                left + 28, y + 4, TEXT);
        String second = (mine ? "" : w.village() + "  ") + w.lots() + (w.lots() == 1 ? " lot" : " lots") + " wanted, "
                + (w.daysLeft() <= 0 ? "ends today" : (w.daysLeft() + (w.daysLeft() == 1 ? " day" : " days") + " left"));
        // A negative have means no Storage count was given, and the remark is left out.
        if (!mine && w.have() >= 0) second += ", you have " + w.have();
        g.drawString(font, font.plainSubstrByWidth(second, W - 92), left + 28, y + 18, MUTED);

        if (mine) {
            button(g, left + W - 52, y + 8, 44, "Cancel", true, () -> send("unwant", String.valueOf(w.id())),
                    mx, my, t, b);
        } else if (v.canSell()) {
            // Whole lots Storage can supply, capped at the lots still wanted. With have 40, lot 16
            // and 5 lots wanted that is min(5, 2) = 2, and Shift makes the button "Fill 2".
            int can = w.lot() <= 0 ? 0 : Math.min(w.lots(), w.have() / w.lot());
            // With Shift and nothing to fill, n stays 1, but the button is disabled because can is
            // 0.
            int n = Screen.hasShiftDown() ? Math.max(1, Math.min(5, can)) : 1;
            button(g, left + W - 52, y + 8, 44, n > 1 ? "Fill " + n : "Fill", can >= 1,
                    () -> send("fill", String.valueOf(w.id()), String.valueOf(n)), mx, my, t, b);
        }
        // Uses its own hover test because this row is taller than ROW, which the shared hover
        // helper assumes.
        if (mx >= left + 6 && mx < left + W - 6 && my >= y && my < y + h && my >= t && my < b) {
            List<Component> lines = new ArrayList<>();
            lines.add(MarketCard.text(mine ? "Your village's order" : "Wanted by " + w.village(), TEXT));
            if (!mine && !w.where().isBlank()) lines.add(MarketCard.text(w.where(), MUTED));
            // A required enchantment shows in its own colour; otherwise damageable items are
            // labelled plain and undamaged.
            if (!w.asks().isBlank()) lines.add(MarketCard.text("Must have " + w.asks(), 0xFFB8A0FF));
            else if (w.stack().isDamageableItem()) lines.add(MarketCard.text("Plain and undamaged", MUTED));
            // Other villages' orders use the "still wanted" wording; own orders use the "left"
            // wording.
            lines.addAll(priceLines(w.price(), w.lot(), w.lots(), w.value(), !mine));
            if (!mine && v.extra().feePct() > 0) {
                lines.add(MarketCard.text("The seller pays the " + v.extra().feePct() + "% fee", MUTED));
            }
            lines.add(MarketCard.text(w.daysLeft() <= 0 ? "Ends today"
                    : "Ends in " + w.daysLeft() + (w.daysLeft() == 1 ? " day" : " days"), MUTED));
            if (!mine && w.have() >= 0) {
                lines.add(MarketCard.text("Your Storage has " + w.have() + " that would do",
                        w.have() >= w.lot() ? GOOD : MUTED));
            }
            // No village name is passed, since the card's own lines already say whose order it is.
            card = MarketCard.of(w.stack().copyWithCount(1), null, lines);
        }
        return y + h + 2;
    }

    /**
     * Item search for the order creator. It is cached by query plus the enchanted flag, so the
     * registry is scanned only when either changes. Air, emeralds, emerald blocks and village
     * tokens are skipped, and results are sorted by display name and cut to the first 30.
     */
    private List<Item> find(String q) {
        String key = q + (enchOnly ? "|e" : "");
        if (key.equals(foundFor)) return found;
        List<Item> out = new ArrayList<>();
        for (Item it : BuiltInRegistries.ITEM) {
            if (it == Items.AIR || it == Items.EMERALD || it == Items.EMERALD_BLOCK) continue;
            // Village tokens are never offered for orders.
            if (token(it)) continue;
            ItemStack s = new ItemStack(it);
            // Enchanted-only keeps enchantable items plus the enchanted book.
            if (enchOnly && it != Items.ENCHANTED_BOOK && !s.isEnchantable()) continue;
            if (s.getHoverName().getString().toLowerCase(Locale.ROOT).contains(q)) out.add(it);
        }
        out.sort((a, b) -> new ItemStack(a).getHoverName().getString()
                .compareToIgnoreCase(new ItemStack(b).getHoverName().getString()));
        // Copied out of subList so the cached list does not depend on the larger one.
        found = out.size() > 30 ? new ArrayList<>(out.subList(0, 30)) : out;
        foundFor = key;
        return found;
    }

    private static boolean token(Item it) {
        // The instanceof test can throw LinkageError when the token class cannot be loaded; the
        // registry id check below then decides.
        try {
            if (it instanceof VillageTokenItem) return true;
        } catch (LinkageError ignored) {
            // The token class may be missing at runtime; fall back to the id check.
        }
        // Falls back to ids in two specific namespaces whose path ends in "_token".
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(it);
        return ("zentetra".equals(id.getNamespace()) || "dynamicvillages".equals(id.getNamespace()))
                && id.getPath().endsWith("_token");
    }

    /**
     * Chooses the item for a new order and resets the editor. The enchantment list comes from the
     * client level's registry, holding those that can go on the item or every one for an enchanted
     * book. With no level loaded the list stays empty and the enchantment row is hidden.
     */
    private void pickWant(Item it) {
        wantItem = it;
        ItemStack s = new ItemStack(it);
        List<Holder<Enchantment>> list = new ArrayList<>();
        ClientLevel level = Minecraft.getInstance().level;
        if (level != null) {
            level.registryAccess().registry(Registries.ENCHANTMENT).ifPresent(reg -> reg.holders().forEach(h -> {
                if (it == Items.ENCHANTED_BOOK || h.value().canEnchant(s)) list.add(h);
            }));
        }
        list.sort((a, b) -> a.value().description().getString()
                .compareToIgnoreCase(b.value().description().getString()));
        wantEnchants = list;
        // A book must name an enchantment, so it starts at the first one; other items start at -1,
        // no enchantment.
        wantEnch = it == Items.ENCHANTED_BOOK && !list.isEmpty() ? 0 : -1;
        wantLevel = 1;
        wantLot = s.getMaxStackSize() >= 16 ? 16 : 1;
        wantLots = 1;
        wantPriced = false;
        // Clearing asked makes the editor request a fresh quote on its next frame.
        asked = "";
    }

    /**
     * Empty string when no enchantment is chosen or the holder has no registry key; that empty id
     * is what quote and want send for plain.
     */
    private String wantEnchId() {
        if (wantEnch < 0 || wantEnch >= wantEnchants.size()) return "";
        return wantEnchants.get(wantEnch).unwrapKey()
                .map(k -> k.location().toString()).orElse("");
    }

    /**
     * Builds the display stack, enchanted at the chosen level when an enchantment is selected.
     */
    private ItemStack wantSample() {
        ItemStack s = new ItemStack(wantItem);
        if (wantEnch >= 0 && wantEnch < wantEnchants.size()) s.enchant(wantEnchants.get(wantEnch), wantLevel);
        return s;
    }

    /**
     * Draws the order editor: item row, lot and lot count, optional enchantment row, then pay per
     * lot with a Post button. The price stays hidden until the server's quote for this exact
     * choice arrives.
     */
    private int drawWantEditor(GuiGraphics g, MarketSource.View v, int left, int y,
                               int t, int b, int mx, int my) {
        MarketSource.Extra extra = v.extra();
        boolean canEnch = !wantEnchants.isEmpty();
        int rows = canEnch ? 4 : 3;
        g.fill(left + 6, y, left + W - 6, y + ROW * rows, 0xFF31402A);

        ItemStack sample = wantSample();
        String itemId = BuiltInRegistries.ITEM.getKey(wantItem).toString();
        String enchId = wantEnchId();
        // Level is sent as 0 when no enchantment is chosen, so plain requests share one key
        // whatever wantLevel holds.
        int lvl = enchId.isEmpty() ? 0 : wantLevel;
        String key = itemId + "|" + enchId + "|" + lvl;
        // The quote is requested from render only when the item, enchantment or level changes, and
        // the price is reseeded when it arrives.
        if (!key.equals(asked)) {
            asked = key;
            wantPriced = false;
            send("quote", itemId, enchId, String.valueOf(lvl));
        }
        MarketSource.Quote quote = extra.quote();
        // A quote for an earlier choice is ignored, so a late reply cannot price the wrong item.
        if (quote != null && (!quote.item().equals(itemId) || !quote.ench().equals(enchId)
                || quote.level() != lvl)) quote = null;

        item(g, sample, left + 12, y + 3);
        g.drawString(font, font.plainSubstrByWidth(sample.getHoverName().getString(), 220), left + 32, y + 7, TEXT);
        // Clearing wantItem sends drawWanted back to the search list on the next frame.
        button(g, left + W - 58, y + 3, 50, "Change", true, () -> wantItem = null, mx, my, t, b);
        if (mx >= left + 6 && mx < left + W - 64 && my >= y && my < y + ROW && my >= t && my < b) {
            card = MarketCard.of(sample, null, quote == null || !quote.problem().isEmpty() ? List.of()
                    : List.of(MarketCard.text("Usual price: " + MarketCard.each(quote.value()) + " each", TITLE)));
        }
        y += ROW;

        int max = Math.max(1, sample.getMaxStackSize());
        // A lot larger than the item's stack size is dropped back to 1.
        if (wantLot > max) wantLot = 1;
        g.drawString(font, "Lot", left + 18, y + 7, MUTED);
        int bx = left + 40;
        for (int lot : new int[] {1, 16, 32, 64}) {
            if (lot > max) continue;
            button(g, bx, y + 3, 24, String.valueOf(lot), true, () -> {
                wantLot = lot;
                // Keeps lots times lot within MOST: switching to lot 64 caps the count at 4096/64
                // = 64 lots.
                wantLots = Math.max(1, Math.min(wantLots, MOST / lot));
                wantPriced = false;
            }, mx, my, t, b);
            if (wantLot == lot) g.fill(bx, y + 17, bx + 24, y + 18, GOOD);
            bx += 28;
        }
        g.drawString(font, "How many lots", left + 160, y + 7, MUTED);
        button(g, left + 236, y + 3, 14, "-", wantLots > 1,
                () -> wantLots = Math.max(1, wantLots - step()), mx, my, t, b);
        g.drawString(font, String.valueOf(wantLots), left + 254, y + 7, TEXT);
        // Plus is enabled only while one more lot still fits under MOST; a Shift step of 10 is
        // capped at MOST/wantLot.
        button(g, left + 280, y + 3, 14, "+", (wantLots + 1) * wantLot <= MOST,
                () -> wantLots = Math.max(1, Math.min(MOST / wantLot, wantLots + step())), mx, my, t, b);
        y += ROW;

        if (canEnch) {
            boolean must = wantItem == Items.ENCHANTED_BOOK;
            int n = wantEnchants.size();
            g.drawString(font, "Must have", left + 18, y + 7, MUTED);
            button(g, left + 72, y + 3, 14, "<", true, () -> {
                // Cycles with wraparound. The lowest index is 0 for a book and -1 (plain)
                // otherwise, so with 3 enchantments a non-book goes -1, 2, 1, 0, -1 backwards.
                // Changing the enchantment resets the level to 1.
                wantEnch = wantEnch - 1 < (must ? 0 : -1) ? n - 1 : wantEnch - 1;
                wantLevel = 1;
            }, mx, my, t, b);
            String name = wantEnch < 0 ? "No enchantment (plain)"
                    : wantEnchants.get(wantEnch).value().description().getString();
            g.drawString(font, font.plainSubstrByWidth(name, 124), left + 90, y + 7,
                    wantEnch < 0 ? MUTED : TEXT);
            button(g, left + 218, y + 3, 14, ">", true, () -> {
                wantEnch = wantEnch + 1 >= n ? (must ? 0 : -1) : wantEnch + 1;
                wantLevel = 1;
            }, mx, my, t, b);
            if (wantEnch >= 0) {
                // Level steps are bounded by 1 and the enchantment's maximum level.
                int top = wantEnchants.get(wantEnch).value().getMaxLevel();
                g.drawString(font, "Level", left + 240, y + 7, MUTED);
                button(g, left + 270, y + 3, 14, "-", wantLevel > 1,
                        () -> wantLevel = Math.max(1, wantLevel - 1), mx, my, t, b);
                // A "+" is appended while the level is below the maximum.
                g.drawString(font, wantLevel + (wantLevel < top ? "+" : ""), left + 288, y + 7, TEXT);
                button(g, left + 304, y + 3, 14, "+", wantLevel < top,
                        () -> wantLevel = Math.min(top, wantLevel + 1), mx, my, t, b);
            }
            y += ROW;
        }

        // Three states: waiting for the quote, a quote with a problem message, or a usable value.
        if (quote == null) {
            g.drawString(font, "Asking what it's usually worth...", left + 18, y + 7, MUTED);
        } else if (!quote.problem().isEmpty()) {
            g.drawString(font, font.plainSubstrByWidth(quote.problem(), W - 36), left + 18, y + 7, BAD);
        } else {
            int[] band = band(v, quote.value(), wantLot);
            if (band[0] == 0) {
                g.drawString(font, "A lot this small is worth too little: pick a bigger lot.", left + 18, y + 7, BAD);
            } else {
                // The price is seeded from value times lot once per quote or lot change; after
                // that, player changes are kept and only clamped.
                if (!wantPriced) {
                    wantPrice = (int) Math.round(quote.value() * wantLot);
                    wantPriced = true;
                }
                // Clamped every frame because a lot change or new quote can move the band.
                wantPrice = Math.max(band[0], Math.min(band[1], wantPrice));
                // Total is a long, so price times lots cannot overflow; Post is disabled when it
                // exceeds the village's emeralds.
                long total = (long) wantPrice * wantLots;
                g.drawString(font, "Pay per lot", left + 18, y + 7, MUTED);
                button(g, left + 78, y + 3, 14, "-", wantPrice > band[0],
                        () -> wantPrice = Math.max(band[0], wantPrice - step()), mx, my, t, b);
                g.drawString(font, String.valueOf(wantPrice), left + 96, y + 7, TITLE);
                button(g, left + 124, y + 3, 14, "+", wantPrice < band[1],
                        () -> wantPrice = Math.min(band[1], wantPrice + step()), mx, my, t, b);
                boolean afford = total <= v.emeralds();
                g.drawString(font, font.plainSubstrByWidth("(" + band[0] + "-" + band[1] + ")  total " + total, 132),
                        left + 142, y + 7, afford ? MUTED : BAD);
                boolean room = extra.wantedUsed() < extra.wantedAllowed();
                // Captured so the click sends the price this frame showed.
                int price = wantPrice;
                button(g, left + W - 58, y + 3, 50, "Post", afford && room,
                        () -> send("want", itemId, enchId, String.valueOf(lvl), String.valueOf(wantLot),
                                String.valueOf(wantLots), String.valueOf(price)), mx, my, t, b);
            }
        }
        // Returns below the price row plus a 4-pixel gap.
        return y + ROW + 4;
    }

    /**
     * Heading text is cut to the panel width; the heading takes 18 pixels.
     */
    private int heading(GuiGraphics g, String s, int left, int y) {
        g.drawString(font, font.plainSubstrByWidth(s, W - 16), left + 8, y + 6, TITLE);
        return y + 18;
    }

    private void row(GuiGraphics g, int left, int y) {
        // Row backgrounds stop 2 pixels short of ROW, leaving the gap between rows.
        g.fill(left + 6, y, left + W - 6, y + ROW - 2, ROW_BG);
    }

    private void hover(int left, int y, int mx, int my, int t, int b,
                       Supplier<MarketCard.Card> what) {
        // Hover counts only within the row and inside the visible list area, so rows scrolled
        // under the clip edge do not show cards.
        if (mx >= left + 6 && mx < left + W - 6 && my >= y && my < y + ROW - 2 && my >= t && my < b) {
            card = what.get();
        }
    }

    private void item(GuiGraphics g, ItemStack s, int x, int y) {
        g.renderItem(s, x, y);
        // Only damaged stacks get decorations, drawn from a single-count copy with an empty count
        // text, so the durability bar shows without a stack count.
        if (s.isDamaged()) g.renderItemDecorations(font, s.copyWithCount(1), x, y, "");
    }

    /**
     * Tabs are fixed 52 by 16 rectangles; the active one uses the hover colour, and each always
     * adds a hit.
     */
    private void tab(GuiGraphics g, int x, int y, String label, boolean on, Runnable run, int mx, int my) {
        boolean hover = mx >= x && mx < x + 52 && my >= y && my < y + 16;
        g.fill(x, y, x + 52, y + 16, on ? BTN_HOVER : hover ? 0xFF555555 : BTN);
        g.drawCenteredString(font, label, x + 26, y + 4, TEXT);
        hits.add(new Hit(x, y, 52, 16, run));
    }

    private void button(GuiGraphics g, int x, int y, int w, String label, boolean enabled,
                        Runnable run, int mx, int my, int t, int b) {
        // Buttons are 15 pixels tall; over is checked even for disabled ones, so the hover card
        // also hides over a greyed-out button.
        boolean over = mx >= x && mx < x + w && my >= y && my < y + 15;
        if (over && my >= t && my < b) overButton = true;
        boolean hover = enabled && over;
        g.fill(x, y, x + w, y + 15, !enabled ? BTN_OFF : hover ? BTN_HOVER : BTN);
        g.drawCenteredString(font, label, x + w / 2, y + 4, enabled ? TEXT : MUTED);
        // Only enabled buttons at least partly in the list area add a hit, clipped to that area. A
        // button at y 10 with t 20 gets a hit from 20 to 25.
        if (enabled && y + 15 > t && y < b) {
            hits.add(new Hit(x, Math.max(y, t), w, Math.min(y + 15, b) - Math.max(y, t), run));
        }
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Clicking anywhere outside the search box takes focus from it, so typing no longer goes
        // into the box.
        if (search != null && !search.isMouseOver(mx, my)) {
            search.setFocused(false);
            if (getFocused() == search) setFocused(null);
        }
        if (button == 0) {
            // Tabs and the enchanted toggle are added before list buttons, so a click where they
            // overlap goes to the earlier hit.
            for (Hit h : List.copyOf(hits)) {
                if (mx >= h.x && mx < h.x + h.w && my >= h.y && my < h.y + h.h) {
                    Minecraft.getInstance().getSoundManager()
                            .play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
                    // Runs the action and consumes the click, so the search box and other widgets
                    // do not also see it.
                    h.run.run();
                    return true;
                }
            }
        }
        return super.mouseClicked(mx, my, button);
    }

    public boolean mouseScrolled(double mx, double my, double dx, double dy) {
        // One wheel notch moves 12 pixels; only the zero floor is applied here, and render pulls
        // the offset back if it passes the end.
        scroll = Math.max(0, scroll - (int) (dy * 12));
        return true;
    }

    /**
     * Display name for list rows. Food whose food component differs from the item's default gets
     * its nutrition appended. Enchanted books are shown as "Book:" plus their enchantments.
     * Damaged stacks get their durability as a rounded percentage.
     */
    private static String itemName(ItemStack s) {
        String n = s.getHoverName().getString();
        FoodProperties food = s.get(DataComponents.FOOD);
        FoodProperties base = s.getItem().components().get(DataComponents.FOOD);
        if (food != null && base != null && !food.equals(base)) {
            n = n + " (" + food.nutrition() + " food)";
        }
        if (s.is(Items.ENCHANTED_BOOK)) {
            List<String> parts = new ArrayList<>();
            for (Object2IntMap.Entry<Holder<Enchantment>> e : MarketCard.enchantments(s).entrySet()) {
                parts.add(Enchantment.getFullname(e.getKey(), e.getIntValue()).getString());
            }
            if (!parts.isEmpty()) n = "Book: " + String.join(", ", parts);
        }
        if (s.isDamaged()) n += " (" + Math.round(MarketCard.durability(s) * 100) + "%)";
        return n;
    }
}
