/*
 * Issue 5, jobs 6-7: a Tradesman's village market and its actions.
 */
package net.zentetra.menuexpander.trade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alex.test.entity.NpcEntity;
import com.alex.test.ui.screen.VillagerScreen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;
import net.zentetra.menuexpander.api.MarketSource;
import net.zentetra.menuexpander.api.MenuExpanderApi;
import net.zentetra.menuexpander.client.MarketScreen;
import net.zentetra.menuexpander.market.MarketPayloads;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Launcher;

class MarketTest {
    /** A market that records each action; mode 1 gives no view, 2 a throwing view, 3 act throws. */
    static final class Market implements MarketSource {
        /**
         * view lists BOOKS ahead of WHEAT once any "sell" call has been recorded, so a second sale
         * finds wheat at index 1.
         */
        static final Stock WHEAT = new Stock(new ItemStack(Items.WHEAT), 50, 0.5);
        static final Stock BOOKS = new Stock(new ItemStack(Items.BOOK), 5, 2.0);
        /**
         * Each entry is the verb, a space, then the args joined by commas; the last test compares
         * this list exactly.
         */
        final List<String> calls = new ArrayList<>();
        int mode;
        boolean sell = true;
        Quote quote;

        @Override
        public View view(ServerPlayer p, Entity m) {
            if (mode == 1) return null;
            if (mode == 2) throw new IllegalStateException("closed");
            // The village emerald count is 40 minus the number of recorded calls, so each action
            // lowers it by one, and quote is whatever the last "quote" call stored.
            return new View("Oakridge market", "Trade with other villages", true, sell,
                    List.of(new Lot(1, new ItemStack(Items.BREAD), 16, 5, 3, 0.25)),
                    List.of(new Shop("Pinehill", "north", "Bob", List.of("Coal", "Wheat"))),
                    List.of(new Destination("hall", "Town Hall"),
                            new Destination("store", "Storage")),
                    List.of(new Listing(7, new ItemStack(Items.COAL), 16, 8, 2, 32, false, 6, 12),
                            new Listing(8, new ItemStack(Items.PAPER), 1, 3, 1, 1, true, 1, 4)),
                    calls.stream().anyMatch(c -> c.startsWith("sell")) ? List.of(BOOKS, WHEAT)
                            : List.of(WHEAT),
                    1, 3, 20, 50, 40 - calls.size(), new Extra("Oakridge", true,
                    List.of(new Wanted(3, new ItemStack(Items.IRON_AXE), "", 1, 9, 2, "Pinehill",
                            "north", 2, 1, 8.0)),
                    List.of(new Wanted(4, new ItemStack(Items.BREAD), "", 16, 4, 1, "", "", 3, -1,
                            0.25)), 1, 2, 5, 7, quote, List.of()));
        }

        @Override
        public Result act(ServerPlayer p, Entity m, String verb, List<String> args) {
            if (mode == 3) throw new IllegalStateException("jammed");
            calls.add(verb + " " + String.join(",", args));
            // The quote keeps the first two args, and the next view sends it back with a price of
            // 5.0.
            if (verb.equals("quote")) quote = new Quote(args.get(0), args.get(1), 0, 5.0, "");
            return new Result(true, "Done: " + verb);
        }
    }

    private final Launcher game = Launcher.get();
    private final Market market = new Market();

    @AfterEach
    void restore() {
        // The screen is closed, sneaking turned off and the market source cleared, so no test
        // leaves state behind for the next one.
        if (game.mc.screen != null) game.line("close");
        game.line("sneak off");
        MenuExpanderApi.market(null);
    }

    private GuiGraphics.Text text(String text, int nth) {
        // Each lookup draws a fresh frame, so it sees the screen as it is after earlier clicks;
        // nth skips earlier exact matches of the same text.
        return game.mc.gameRenderer.render(DeltaTracker.ONE, false).texts().stream()
                .filter(t -> t.text().equals(text)).skip(nth).findFirst()
                .orElseThrow(() -> new AssertionError(text + " not drawn in\n" + game.printed()));
    }

    private List<String> click(String text, int nth) {
        var t = text(text, nth);
        // The click lands 2 pixels inside the top-left corner of the found text, so it hits the
        // widget that drew it.
        return game.line("click " + (t.x() + 2) + " " + (t.y() + 2));
    }

    private List<String> hover(String text) {
        var t = text(text, 0);
        return game.line("hover " + (t.x() + 2) + " " + (t.y() + 2));
    }

    private static void has(List<String> out, String text) {
        // A match is a substring of any output line, not the whole line.
        assertTrue(out.stream().anyMatch(s -> s.contains(text)),
                text + " in\n" + String.join("\n", out));
    }

    /** Opens the Tradesman's villager screen and clicks Market. */
    private List<String> openMarket() {
        game.line("use TRADESMAN");
        return game.line("click Market");
    }

    @Test
    void marketButtonOpensTheMarket() {
        MenuExpanderApi.market(market);
        List<String> out = openMarket();
        assertTrue(game.mc.screen instanceof MarketScreen, String.join("\n", out));
        for (String s : List.of("Oakridge market", "Village emeralds: 40", "Buy", "Sell", "Wanted",
                "Search...", "Enchanted", "For sale here", "16 x Bread", "Sells: Coal, Wheat")) {
            assertTrue(out.contains("  " + s), s + " in\n" + String.join("\n", out));
        }
    }

    @Test
    void marketNeedsASourceAViewAndANearbyTradesman() {
        has(openMarket(), "[chat] The village market needs ZenteTra Additions on the server.");
        MenuExpanderApi.market(market);
        // Mode 1 (a null view) and mode 2 (a throwing view) must both give the switched-off
        // message.
        for (int mode : new int[] {1, 2}) {
            market.mode = mode;
            has(game.line("click Market"),
                    "[chat] This Tradesman's P2P Market is switched off (its settings page).");
        }
        market.mode = 0;
        NpcEntity tradesman = game.villagers.get(1);
        // With the Tradesman moved away, clicking Market prints no chat and leaves the villager
        // screen open; finally puts it back so later tests find it nearby.
        tradesman.moveTo(3.5, 65, 16.5, 0, 0);
        try {
            assertFalse(game.line("click Market").stream().anyMatch(s -> s.startsWith("[chat]")));
            assertTrue(game.mc.screen instanceof VillagerScreen);
        } finally {
            tradesman.moveTo(-1, 65, -4, 0, 0);
        }
        // A request sent straight to the server for villager 0's id opens nothing and prints no
        // chat.
        PacketDistributor.sendToServer(new MarketPayloads.Request(game.villagers.get(0).getId()));
        assertTrue(game.mc.screen instanceof VillagerScreen);
        assertFalse(game.printed().stream().anyMatch(s -> s.startsWith("[chat]")));
    }

    @Test
    void marketScreenFiltersEditsAndShowsCards() {
        MenuExpanderApi.market(market);
        openMarket();
        // The Bread lot sells 16 for 5 emeralds, so 5 / 16 = 0.3125 shows as 0.31 each; 3 lots of
        // 16 make 48 items, and 0.25 shows as 25% over.
        List<String> out = hover("16 x Bread");
        for (String s : List.of("From Oakridge", "5 emeralds for 16  (0.31 each)",
                "3 lots left (48 items)", "25% over the usual price")) has(out, s);
        out = click("Enchanted", 0);
        has(out, "Nothing for sale here matches.");
        has(out, "No other shop sells that.");
        // The second click turns the Enchanted filter off again.
        click("Enchanted", 0);
        click("Sell", 0);
        out = click("List", 0);
        has(out, "(6-12)");
        has(out, "  48");
        has(click("1", 0), "A lot this small is worth too little: pick a bigger lot.");
        market.sell = false;
        // With sell false, the refresh after Pause drops the Sell tab and the screen falls back to
        // the For sale here list.
        out = click("Pause", 0);
        assertFalse(out.contains("  Sell"), String.join("\n", out));
        has(out, "For sale here");
        market.sell = true;
        // Index 1 picks the second drawn "Buy".
        click("Buy", 1);
        click("Wanted", 0);
        click("Search...", 0);
        has(game.line("type iron"), "Iron Pickaxe");
        click("Order", 0);
        has(game.printed(), "(4-7)  total 5");
    }

    @Test
    void actionsReachTheSourceAndRefreshTheScreen() {
        MenuExpanderApi.market(market);
        openMarket();
        MarketScreen screen = (MarketScreen) game.mc.screen;
        click("Buy", 1);
        click(">", 0);
        game.line("sneak on");
        click("Buy 5", 0);
        click("Sell", 0);
        // The view always reports listing 7 at 8, so "-" while sneaking sends 6 and the plain "+"
        // sends 9.
        click("-", 0);
        game.line("sneak off");
        click("+", 0);
        click("Pause", 0);
        click("Resume", 0);
        click("Remove", 0);
        click("List", 0);
        click("List it", 0);
        // The first List it adds a sale, so the view now lists BOOKS first and the second List it
        // sends wheat as stock 1.
        click("List it", 0);
        click("Wanted", 0);
        click("Fill", 0);
        click("Cancel", 0);
        click("Search...", 0);
        game.line("type iron ax");
        click("Order", 0);
        // The scroll brings the Post button into view.
        game.line("scroll 200 150 -20");
        List<String> out = click("Post", 0);
        // The calls appear in click order, one for each action that reached act.
        assertEquals(List.of("buy 1,1,hall", "buy 1,3,store", "price 7,6", "price 7,9", "pause 7",
                "resume 8", "remove 7", "sell 0,minecraft:wheat,48,16,8",
                "sell 1,minecraft:wheat,48,16,8", "fill 3,1", "unwant 4",
                "quote minecraft:iron_axe,,0", "want minecraft:iron_axe,,0,1,1,5"), market.calls);
        // Each action refreshes the screen already open instead of opening a new one.
        assertSame(screen, game.mc.screen);
        // Thirteen recorded calls give 40 - 13 = 27.
        has(out, "Village emeralds: 27");
        has(out, "Done: want");
        market.mode = 3;
        click("Cancel", 0);
        // With mode 3 act throws, and the screen shows the failure in red while the orders page
        // stays drawn.
        assertEquals(0xFFFF6B6B, text("That didn't work.", 0).color());
        has(game.printed(), "Your village's orders");
    }
}
