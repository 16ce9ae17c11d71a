/*
 * Issue 5, jobs 1-5: the trader deal screen, the Merchant screen's tabs, Trades and the ledger.
 */
package net.zentetra.menuexpander.trade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alex.test.entity.visitor.VisitorEntity;
import com.alex.test.ui.screen.MerchantScreen;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.zentetra.menuexpander.api.MenuExpanderApi;
import net.zentetra.menuexpander.api.TraderStock;
import net.zentetra.menuexpander.client.LedgerScreen;
import net.zentetra.menuexpander.client.TraderScreen;
import net.zentetra.menuexpander.trader.TraderPayloads;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Launcher;

/**
 * Integration tests for the trader deal screen, its tabs on the Merchant screen, the game's own
 * trading screen and the ledger. A Stock registered once through MenuExpanderApi answers view, buy
 * and ledger for an entity according to its tags, and its left and boom fields let tests make buys
 * run out or throw. Tests summon traders or visitors next to the player, right-click them or click
 * texts found in a rendered frame, and then read printed lines and colours. restore discards
 * spawned entities and resets the player, the stock count and the thrown error after each test.
 */
class TraderTest {
    /**
     * Colours the tests expect for failed and successful messages and for negative and positive
     * ledger amounts.
     */
    static final int RED = 0xFFFF6B6B, GREEN = 0xFF8FE83F;

    /** Sells to traders tagged "shop"; keeps a ledger for those tagged "ledger". */
    static final class Stock implements TraderStock {
        /**
         * Bread still for sale, shown in the first lot and lowered by each successful buy; restore
         * sets it back to 3.
         */
        int left = 3;
        /**
         * When set, buy throws it, and the deal screen reports it as Couldn't buy that: followed
         * by the message.
         */
        RuntimeException boom;

        @Override
        public View view(ServerPlayer p, Entity t) {
            // Lots are given as bread, axe, emerald block, but the screen puts the emerald block,
            // the lot with the true flag, under Rare goods first.
            return !t.getTags().contains("shop") ? null : new View("Wares", "Level 2", 40,
                    "Fresh every morning", List.of(
                    new Lot(new ItemStack(Items.BREAD, 4), 2, left, null, false),
                    new Lot(new ItemStack(Items.IRON_AXE), 30, 1, "Needs level 3", false),
                    new Lot(new ItemStack(Items.EMERALD_BLOCK), 9, -1, null, true)),
                    List.of("Bread is cheaper"));
        }

        @Override
        public Result buy(ServerPlayer p, Entity t, int lot) {
            // The lot index is not read, so every buy draws on the same bread count; boom is
            // checked first, so a set error wins even when sold out.
            if (boom != null) throw boom;
            // At 0 the result is a failure, which is where a shift-buy stops.
            if (left == 0) return new Result(false, "Sold out.");
            left--;
            return new Result(true, "Bought bread.");
        }

        @Override
        public Ledger ledger(ServerPlayer p, Entity t) {
            if (!t.getTags().contains("ledger")) return null;
            List<Entry> e = new ArrayList<>();
            // Twelve entries with odd numbers signed - and even numbers +, for example '-1' for i
            // = 1 and '+2' for i = 2, each with one long detail line the ledger has to wrap.
            for (int i = 1; i <= 12; i++) e.add(new Entry(new ItemStack(Items.BREAD), "Deal " + i,
                    (i % 2 == 0 ? "+" : "-") + i, List.of("Sold " + i + " loaves of bread to the"
                    + " trader at the usual price, paid in emeralds")));
            return new Ledger("Our ledger", "Twelve deals", e);
        }
    }

    static final Stock STOCK = new Stock();
    static {
        // Registered in the static initializer, so the stock is in place before any test in the
        // class runs.
        MenuExpanderApi.traderStock(STOCK);
    }

    private final Launcher game = Launcher.get();
    /**
     * Entities made by summon, discarded in restore so that traders from one test don't answer in
     * the next.
     */
    private final List<Entity> spawned = new ArrayList<>();

    @AfterEach
    void restore() {
        // Puts back everything the tests change: the screen, summoned entities, sneaking, the held
        // item, the position and the stock's two fields.
        if (game.mc.screen != null) game.line("close");
        spawned.forEach(Entity::discard);
        game.line("sneak off");
        game.line("hold minecraft:air");
        game.line("tp 3.5 65 3.5");
        STOCK.left = 3;
        STOCK.boom = null;
    }

    /** A trader (or visitor) summoned 2 blocks from the player, with the given tags. */
    @SuppressWarnings("unchecked")
    private <T extends Entity> T summon(String id, String... tags) {
        // The player stands at 3.5, 65, 3.5, so the summon point is 2 blocks away on both x and z.
        has(game.line("/summon " + id + " 5.5 65 5.5"), "[chat] Summoned new");
        // Among the entities in the one-block box at the summon point, the one with the highest id
        // is taken as the one just made; the unchecked cast relies on the caller's type.
        T e = (T) game.server.overworld().getEntitiesOfClass(Entity.class,
                new AABB(5, 65, 5, 6, 66, 6)).stream().max(Comparator.comparingInt(Entity::getId))
                .orElseThrow();
        for (String tag : tags) e.addTag(tag);
        spawned.add(e);
        return e;
    }

    private WanderingTrader trader(String... tags) {
        return summon("minecraft:wandering_trader", tags);
    }

    private static void offer(WanderingTrader t) {
        t.getOffers().add(new MerchantOffer(new ItemStack(Items.EMERALD),
                new ItemStack(Items.BREAD)));
    }

    /** The open screen drawn at the pointer. */
    private GuiGraphics frame() {
        // Rendering returns the texts drawn this frame with their positions and colours, which
        // text, color and click all read.
        return game.mc.gameRenderer.render(DeltaTracker.ONE, false);
    }

    /** The nth text drawn exactly as {@code text}. */
    private GuiGraphics.Text text(String text, int nth) {
        // skip(nth) picks among repeated labels such as several Buy buttons; a label that isn't
        // drawn fails with an AssertionError naming it.
        return frame().texts().stream().filter(t -> t.text().equals(text)).skip(nth).findFirst()
                .orElseThrow(() -> new AssertionError(text + " not drawn"));
    }

    private int color(String text, int nth) {
        return text(text, nth).color();
    }

    /** Clicks the nth text drawn exactly as {@code text}. */
    private List<String> click(String text, int nth) {
        var t = text(text, nth);
        // The offset of 2 puts the click inside the text rather than on its corner.
        return game.line("click " + (t.x() + 2) + " " + (t.y() + 2));
    }

    private static void has(List<String> out, String text) {
        // Substring match, unlike the whole-line has in StorageTest.
        assertTrue(out.stream().anyMatch(s -> s.contains(text)),
                text + " in\n" + String.join("\n", out));
    }

    @Test
    void rightClickOnATraderOpensTheDealScreen() {
        WanderingTrader t = trader("shop");
        // A right-click on a shop-tagged trader opens the deal screen instead of the game's
        // trading, so isTrading stays false.
        List<String> out = game.line("use WanderingTrader");
        assertTrue(game.mc.screen instanceof TraderScreen, String.join("\n", out));
        has(out, "  Wares");
        assertFalse(t.isTrading());
    }

    @Test
    void rightClickLeavesOtherClicksToTheGame() {
        WanderingTrader t = trader("shop");
        offer(t);
        // Checks that the game's own trading took over: the trader trades with the player and no
        // screen opens; clearing the trading player lets the next click start again.
        Runnable vanilla = () -> {
            game.line("use WanderingTrader");
            assertSame(game.player, t.getTradingPlayer());
            assertNull(game.mc.screen);
            t.setTradingPlayer(null);
        };
        // Sneaking, and then holding bread, each leave the click to the game.
        game.line("sneak on");
        vanilla.run();
        game.line("sneak off");
        game.line("hold minecraft:bread");
        vanilla.run();
        // With AI turned off the deal screen still opens, but without a Trades tab.
        t.setNoAi(true);
        game.line("use WanderingTrader");
        assertTrue(game.mc.screen instanceof TraderScreen);
        assertFalse(frame().texts().stream().anyMatch(x -> x.text().equals("Trades")));
        game.line("close");
        game.line("hold minecraft:air");
        // Without the shop tag the stock returns null and the click goes to the game.
        t.removeTag("shop");
        vanilla.run();
        t.addTag("shop");
        // An off-hand interaction event is not cancelled.
        assertFalse(NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(game.player,
                InteractionHand.OFF_HAND, t)).isCanceled());
    }

    @Test
    void merchantScreenShowsTheTabsThatApply() {
        // A visitor tagged for both shop and ledger gets the Buy supplies, Sell and Ledger tabs.
        VisitorEntity v = summon("zentetra:visitor", "shop", "ledger");
        List<String> out = game.line("use VisitorEntity");
        has(out, "Buy supplies");
        has(out, "  Sell");
        MerchantScreen merchant = (MerchantScreen) game.mc.screen;
        out = game.line("click Buy supplies");
        assertTrue(game.mc.screen instanceof TraderScreen, String.join("\n", out));
        has(out, "  Sell");
        // Sell on the deal screen goes back to the same Merchant screen object, as it does from
        // the ledger below.
        click("Sell", 0);
        assertSame(merchant, game.mc.screen);
        game.line("click Ledger");
        assertTrue(game.mc.screen instanceof LedgerScreen);
        click("Sell", 0);
        assertSame(merchant, game.mc.screen);
        game.line("close");
        v.removeTag("shop");
        out = game.line("use VisitorEntity");
        assertFalse(out.contains("  Buy supplies"), String.join("\n", out));
        // With Buy supplies gone, Ledger is drawn at the offset from the screen's left edge that
        // the assertion computes.
        assertEquals(((MerchantScreen) game.mc.screen).getGuiLeft() + 94 + 45 - 18,
                text("Ledger", 0).x());
        game.line("close");
        v.removeTag("ledger");
        out = game.line("use VisitorEntity");
        // With neither tag, neither Ledger nor Sell appears.
        assertFalse(out.contains("  Ledger") || out.contains("  Sell"), String.join("\n", out));
    }

    @Test
    void dealScreenListsRareLotsFirstAndBuysOne() {
        trader("shop");
        List<String> out = game.line("use WanderingTrader");
        // Rare lots come first: the Rare goods heading, then the emerald block, and four lines
        // later the Supplies heading.
        int i = out.indexOf("  ★ Rare goods");
        assertEquals(List.of("  1× Emerald Block", "  Supplies"), List.of(out.get(i + 1),
                out.get(i + 5)), String.join("\n", out));
        // The axe's unmet requirement is drawn in red.
        assertEquals(RED, color("Needs level 3", 0));
        var perks = text("Perks ⓘ", 0);
        has(game.line("hover " + perks.x() + " " + perks.y()), "[tooltip] Bread is cheaper");
        // Buy buttons follow the screen's order, so index 1 is the bread lot: left goes from 3 to
        // 2 and the success message is green.
        out = click("Buy", 1);
        has(out, "  2 left");
        assertEquals(GREEN, color("Bought bread.", 0));
        // Index 2 is the axe with its Needs level 3 note; left stays at 2, so that click bought
        // nothing.
        has(click("Buy", 2), "  2 left");
        assertEquals(2, STOCK.left);
    }

    @Test
    void shiftBuyKeepsBuyingUntilAFailureAndErrorsAreShown() {
        WanderingTrader t = trader("shop");
        game.line("use WanderingTrader");
        // While sneaking, a buy repeats until it fails: 3 successes and then Sold out, reported as
        // one green message.
        game.line("sneak on");
        click("Buy", 1);
        assertEquals(GREEN, color("Bought 3 times. Sold out.", 0));
        // With 1 left there is one success before the failure, so the message is still green.
        STOCK.left = 1;
        click("Buy", 1);
        assertEquals(GREEN, color("Sold out.", 0));
        game.line("sneak off");
        // A plain buy that fails straight away is red.
        click("Buy", 1);
        assertEquals(RED, color("Sold out.", 0));
        STOCK.boom = new IllegalStateException("till jammed");
        click("Buy", 1);
        assertEquals(RED, color("Couldn't buy that: till jammed", 0));
        // At 11.5 blocks along x from the trader, the deal screen closes and a request sent from
        // there opens nothing.
        game.line("tp 17 65 5.5");
        assertNull(game.mc.screen);
        PacketDistributor.sendToServer(new TraderPayloads.Request(t.getId()));
        assertNull(game.mc.screen);
        game.line("tp 3.5 65 3.5");
        game.line("use WanderingTrader");
        // Removing the trader closes the open screen within one tick.
        t.discard();
        game.line("tick 1");
        assertNull(game.mc.screen);
    }

    @Test
    void tradesTabOpensTheGamesTradingScreen() {
        WanderingTrader t = trader("shop");
        game.line("use WanderingTrader");
        var tab = text("Trades", 0);
        // mouseClicked is called directly, so its message is the first chat entry; with no offers,
        // the player is told in yellow.
        game.mc.screen.mouseClicked(tab.x() + 2, tab.y() + 2, 0);
        assertEquals("This trader has nothing else to trade.", game.player.chat.get(0).getString());
        assertEquals(ChatFormatting.YELLOW.getColor(), game.player.chat.get(0).getStyle().color());
        game.printed();
        offer(t);
        // With an offer, Trades opens the game's trading with this player.
        click("Trades", 0);
        assertSame(game.player, t.getTradingPlayer());
        t.getOffers().clear();
        // With the offers cleared, clicking Trades prints no chat line first.
        assertFalse(click("Trades", 0).get(0).startsWith("[chat]"));
    }

    @Test
    void ledgerWrapsEntriesColoursAmountsAndScrolls() {
        WanderingTrader t = trader("shop", "ledger");
        game.line("use WanderingTrader");
        List<String> out = click("Ledger", 0);
        assertTrue(game.mc.screen instanceof LedgerScreen, String.join("\n", out));
        has(out, "  Twelve deals");
        // In the ledger, '-1' is drawn red and '+2' green.
        assertEquals(RED, color("-1", 0));
        assertEquals(GREEN, color("+2", 0));
        // The long detail line wraps into these two lines.
        has(out, "  Sold 1 loaves of bread to the trader at the");
        has(out, "  usual price, paid in emeralds");
        has(out, "Scroll for more");
        // Twenty scroll steps reach the end: the Scroll for more hint is gone and Deal 12 is
        // shown.
        for (int i = 0; i < 20; i++) out = game.line("scroll 200 100 -1");
        assertFalse(out.contains("  Scroll for more"));
        has(out, "  Deal 12");
        // Once the shop tag is removed, Supplies opens a Nothing to buy screen explaining that
        // supplies are only sold to the village's own.
        t.removeTag("shop");
        out = click("Supplies", 0);
        has(out, "[screen Nothing to buy]");
        has(out, "  Supplies are only sold to the village's own");
        click("Ledger", 0);
        assertTrue(game.mc.screen instanceof LedgerScreen);
        // At 11.5 blocks away the ledger closes as well.
        game.line("tp 17 65 5.5");
        assertNull(game.mc.screen);
    }
}
