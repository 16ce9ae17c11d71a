/*
 * The API as calling mods use it, the rows on ZenteTra's job pages, the taller Tradesman page, the
 * Mayor shop's contributed rows and its Shop tab, job levels and the config screen.
 */
package net.zentetra.menuexpander.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alex.test.api.JobLevels;
import com.alex.test.entity.NpcEntity;
import com.alex.test.town.MayorShop;
import com.alex.test.town.TradeOfferEntry;
import com.alex.test.ui.screen.GenericSettingsScreen;
import com.alex.test.village.VillageManager;
import com.alex.test.village.tokens.VillageItemOwnership;
import com.alex.test.village.villagers.core.Profession;
import com.alex.test.village.villagers.settings.SettingsSchema;
import com.alex.test.village.villagers.settings.SettingsSchema.Row;
import com.alex.test.village.villagers.settings.SettingsSchema.Section;
import com.alex.test.village.villagers.settings.SettingsSchemaRegistry;
import com.alex.test.village.villagers.tradesman.settings.TradesmanSettingsSchema;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.zentetra.menuexpander.MenuExpander;
import net.zentetra.menuexpander.api.MenuExpanderApi;
import net.zentetra.menuexpander.api.ShopHandler;
import net.zentetra.menuexpander.api.SkillTreeSource;
import net.zentetra.menuexpander.mixin.SettingsSchemaAccess;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Launcher;

/**
 * Uses the public API the way another mod would. A static setup registers village rules, job rows
 * and a shop row before the freeze, then tries duplicate ids and keeps their error messages. The
 * tests then cover reading and writing rules, rows added to the job settings pages, a contributed
 * Mayor shop row sold through a swappable handler, job levels answered by skill-tree sources, and
 * the config screen opened from the mods list. After each test, restore clears both players'
 * inventories, resets t.flag to 1 and takes any pending output, so the shop and rule tests start
 * from the same state.
 */
class ApiRowsShopTest {
    /**
     * Item id under which the shop lists the row handled by additions.rally_horn; the same shop/
     * prefix is used for the handler-less t.shop below.
     */
    private static final String HORN = "zentetra_menu_expander:shop/additions.rally_horn";
    /**
     * Messages of the duplicate registrations rejected in callingMod, in the order they were
     * tried.
     */
    private static final List<String> EARLY = new ArrayList<>();
    private final Launcher game = Launcher.get();

    /** A calling mod's constructor: registers before the game starts (and the API freezes). */
    @BeforeAll
    static void callingMod() {
        // These first registrations of each kind succeed; the loop below repeats their ids to
        // collect the duplicate errors.
        MenuExpanderApi.villageToggle("t", "t.flag", "Test rules", "A flag", "", true);
        MenuExpanderApi.jobRow("t", Profession.MINER, Row.behaviorToggle("t.row", "T row", true));
        MenuExpanderApi.jobRow("t", Profession.FARMER, Row.behaviorToggle("t.row", "T row", true));
        MenuExpanderApi.shopRow("t", "t.shop", () -> Items.EMERALD, "T", "", false);
        // Each call reuses an id registered just above: t.flag as a number, t.row again for MINER,
        // and t.shop again. Each is expected to throw IllegalArgumentException.
        for (Runnable r : new Runnable[] {
                () -> MenuExpanderApi.villageNumber("t", "t.flag", "S", "L", "", 1, 0, 2, 1),
                () -> MenuExpanderApi.jobRow("t", Profession.MINER, Row.behaviorToggle("t.row",
                        "", true)),
                () -> MenuExpanderApi.shopRow("t", "t.shop", () -> Items.EMERALD, "T", "",
                        false)}) {
            try {
                r.run();
            } catch (IllegalArgumentException e) {
                EARLY.add(e.getMessage());
            }
        }
    }

    /** A calling mod's shop handler: its price, reason to refuse and what giving does. */
    static final class Horn implements ShopHandler {
        /**
         * Refusal reason returned by unavailable; null lets the sale go ahead, while a text blocks
         * it and becomes the offer's hint.
         */
        String why;
        /**
         * Swappable giving step, so a test can make delivery return false or throw; by default it
         * adds one goat horn.
         */
        Function<ServerPlayer, Boolean> give =
                p -> p.getInventory().add(new ItemStack(Items.GOAT_HORN));

        public int basePrice() { return 10; }
        public String unavailable(VillageManager vm, ServerPlayer p) { return why; }
        public boolean give(VillageManager vm, ServerPlayer p) { return give.apply(p); }
    }

    /**
     * Sums stack sizes across every slot, so split stacks of the item count together.
     */
    private static int count(Player p, Item item) {
        Inventory inv = p.getInventory();
        int n = 0;
        for (int i = 0; i < inv.getContainerSize(); i++) {
            if (inv.getItem(i).is(item)) n += inv.getItem(i).getCount();
        }
        return n;
    }

    private void emeralds(int n) {
        // Adds n village-owned emeralds to both the server player and the client player.
        for (Player p : new Player[] {game.player, game.mc.player}) {
            p.getInventory().add(VillageItemOwnership.produce(new ItemStack(Items.EMERALD, n),
                    game.village));
        }
    }

    private GuiGraphics shopTab() {
        game.line("/village mayor");
        game.line("click Shop");
        GuiGraphics g = new GuiGraphics();
        // The pointer at (-1, -1) lies outside the screen, so no hover state enters the captured
        // draws.
        game.mc.screen.render(g, -1, -1, 0);
        return g;
    }

    @AfterEach
    void restore() {
        game.mc.setScreen(null);
        for (Player p : new Player[] {game.player, game.mc.player}) {
            Inventory inv = p.getInventory();
            for (int i = 0; i < inv.getContainerSize(); i++) inv.setItem(i, ItemStack.EMPTY);
        }
        // t.flag is set back to 1 because the API test turns it off; printed() is called to take
        // any output this test left behind.
        MenuExpanderApi.setVillage(game.server, Launcher.VILLAGE, "t.flag", 1);
        game.printed();
    }

    @Test
    void apiReadsWritesAndClosesRegistrationAtTheFreeze() {
        // All three early duplicates were rejected; the second one is the MINER row, and its
        // message names the profession.
        assertEquals(3, EARLY.size(), EARLY.toString());
        assertTrue(EARLY.get(1).contains("t.row is already registered for MINER"), EARLY.get(1));
        assertTrue(MenuExpanderApi.villageBool(game.server, Launcher.VILLAGE, "t.flag"));
        // Setting 7 on a toggle is accepted, but the value reads back as 1.
        assertTrue(MenuExpanderApi.setVillage(game.server, Launcher.VILLAGE, "t.flag", 7));
        assertEquals(1, MenuExpanderApi.villageInt(game.server, Launcher.VILLAGE, "t.flag"));
        assertTrue(MenuExpanderApi.setVillage(game.server, Launcher.VILLAGE, "t.flag", 0));
        assertFalse(MenuExpanderApi.villageBool(game.server, Launcher.VILLAGE, "t.flag"));
        // An unknown rule id is refused with false rather than an exception.
        assertFalse(MenuExpanderApi.setVillage(game.server, Launcher.VILLAGE, "no.such", 1));
        String out = String.join("\n", game.line("/village rules"));
        assertTrue(out.contains("  Test rules\n  A flag"), out);

        // The protocol string is the version followed by freeze's value in parentheses; after this
        // point every kind of registration throws IllegalStateException with the constructor hint.
        assertEquals("0.9.3 (" + MenuExpanderApi.freeze() + ")", MenuExpander.protocol());
        for (Runnable late : new Runnable[] {
                () -> MenuExpanderApi.jobRow("t", Profession.COOK, Row.behaviorToggle("t.late",
                        "", true)),
                () -> MenuExpanderApi.villageToggle("t", "t.late", "S", "L", "", true),
                () -> MenuExpanderApi.villageNumber("t", "t.late", "S", "L", "", 1, 0, 2, 1),
                () -> MenuExpanderApi.shopRow("t", "t.late", () -> Items.EMERALD, "T", "",
                        false)}) {
            assertTrue(assertThrows(IllegalStateException.class, late::run).getMessage()
                    .endsWith("from your mod's constructor (registration has closed)"));
        }
        // Only the first number differs from the valid call (3 instead of 1), and the result is an
        // argument error rather than the closed-registration error, so arguments are checked
        // first.
        assertThrows(IllegalArgumentException.class,
                () -> MenuExpanderApi.villageNumber("t", "t.bad", "S", "L", "", 3, 0, 2, 1));
    }

    @Test
    void jobPagesEndWithAMoreSectionOfTheirJobsRows() throws Exception {
        List<String> ids = new ArrayList<>();
        // Section 2 of the Tradesman schema is the More section; its rows are the priorities
        // followed by the added tradesman settings, in this fixed order.
        Section more = TradesmanSettingsSchema.SCHEMA.sections().get(2);
        more.rows().forEach(r -> ids.add(r.settingId()));
        assertEquals(List.of("prio.follow_village", "prio.sell", "prio.food", "prio.buy",
                "ttme_buy_supplies", "additions.p2p_market", "additions.keep_emeralds",
                "additions.lots_per_trader"), ids);
        // MINER gains a More section at index 1, and its first row is the t.row registered in
        // callingMod.
        Section miner = SettingsSchemaRegistry.forProfession(Profession.MINER).orElseThrow()
                .sections().get(1);
        assertEquals("More", miner.title());
        assertEquals("t.row", miner.rows().get(0).settingId());

        Row work = Row.behaviorToggle("w", "W", true);
        // A page built with its own More section comes out as Work first, followed by a rebuilt
        // More section that runs from prio.follow_village to additions.answer_horn; the supplied
        // More section is not kept.
        SettingsSchema page = new SettingsSchema(Profession.ARCHER, "ArcherSettings", List.of(
                new Section("More", List.of(work)), new Section("Work", List.of(work))));
        assertEquals(2, page.sections().size());
        assertEquals("Work", page.sections().get(0).title());
        List<Row> rows = page.sections().get(1).rows();
        assertEquals("prio.follow_village", rows.get(0).settingId());
        assertEquals("additions.answer_horn", rows.get(rows.size() - 1).settingId());

        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Through the mixin accessor, the Tradesman schema is cut to its first two sections;
        // common setup is then expected to log the warning checked below instead of throwing.
        SettingsSchemaAccess access = (SettingsSchemaAccess) TradesmanSettingsSchema.SCHEMA;
        List<Section> all = TradesmanSettingsSchema.SCHEMA.sections();
        access.zentetraMenuExpander$setSections(all.subList(0, 2));
        // System.err is swapped for a buffer to capture the warning; the finally block restores
        // both the stream and the full section list, even if setup throws.
        System.setErr(new PrintStream(log, true));
        try {
            game.modBus.post(new FMLCommonSetupEvent());
        } finally {
            System.setErr(err);
            access.zentetraMenuExpander$setSections(all);
        }
        assertTrue(log.toString().contains("WARN ZenteTra Menu Expander - Couldn't add rows to "
                + "ZenteTra's job pages: this ZenteTra version may need a Menu Expander update"),
                log.toString());
    }

    @Test
    void tradesmanPageShowsAndHitsTheExtraRows() {
        NpcEntity trader = game.villagers.get(1);
        game.mc.setScreen(new GenericSettingsScreen(trader.getId(), Profession.TRADESMAN));
        String out = String.join("\n", game.line("click 100 305"));
        assertTrue(out.contains("Haggling\n  Sometimes\n  Use village priorities\n")
                && out.contains("Most lots per trader\n  3"), out);
        GuiGraphics g = new GuiGraphics();
        game.mc.screen.render(g, -1, -1, 0);
        // The last drawn text is the selected row's info line, expected at y 276 (92 + 23 × 8).
        GuiGraphics.Text info = g.texts().get(g.texts().size() - 1);
        assertTrue(info.text().startsWith("Lots this Tradesman buys from one"), info.text());
        assertEquals(92 + 23 * 8, info.y());
        game.line("click 100 100");
        g = new GuiGraphics();
        game.mc.screen.render(g, -1, -1, 0);
        // After the click at (100, 100) the info line is drawn empty.
        assertEquals("", g.texts().get(g.texts().size() - 1).text());
    }

    @Test
    void mayorShopSellsAContributedRowForVillageEmeralds() {
        Horn h = new Horn();
        MenuExpanderApi.shopHandler("additions.rally_horn", h);
        TradeOfferEntry offer = MayorShop.offers(game.village, 0, game.player).stream()
                .filter(e -> e.itemId().equals(HORN)).findFirst().orElseThrow();
        // The offer's price comes from the handler's basePrice of 10 through priceAt with 4; the
        // refusal below shows that this comes to 13.
        assertEquals(new TradeOfferEntry(HORN, "Rally Horn", MayorShop.priceAt(10, 4), true, ""),
                offer);
        // With no emeralds the sale is refused, and the result carries the price 13 and the
        // balance 0.
        MayorShop.Purchase p = MayorShop.buy(game.player, game.village, HORN);
        assertEquals(new MayorShop.Purchase(false,
                "You need 13 of Alex's village's emeralds (you have 0).", 13, 0), p);
        emeralds(30);
        shopTab();
        // Clicking the row on the Shop tab buys it; 30 − 13 leaves 17, the balance seen in the
        // checks that follow.
        String out = String.join("\n", game.line("click 150 100"));
        assertTrue(out.contains("[chat] Bought Rally Horn for 13 emeralds."), out);
        assertEquals(1, count(game.player, Items.GOAT_HORN));
        // When give returns false, the sale is undone and the message says so; the balance stays
        // at 17.
        h.give = pl -> false;
        assertEquals(new MayorShop.Purchase(false,
                "Couldn't buy Rally Horn right now: your emeralds are back.", 13, 17),
                MayorShop.buy(game.player, game.village, HORN));
        // A throwing handler is rolled back as well, leaving the balance at 17.
        h.give = pl -> { throw new IllegalStateException("no horn"); };
        assertEquals(17, MayorShop.buy(game.player, game.village, HORN).balance());
        // A refusal reason blocks the sale with exactly that message, and the offer's hint carries
        // it after a zero-width space.
        h.why = "Needs a bell";
        assertEquals(new MayorShop.Purchase(false, "Needs a bell", 13, 17),
                MayorShop.buy(game.player, game.village, HORN));
        assertTrue(MayorShop.offers(game.village, 0, game.player).stream()
                .anyMatch(e -> e.hint().equals("\u200bNeeds a bell")));
        // t.shop was registered without a handler, so buying it is refused.
        assertEquals("The Mayor does not sell that.", MayorShop.buy(game.player, game.village,
                "zentetra_menu_expander:shop/t.shop").message());
        // A built-in offer still sells with the remaining balance.
        assertTrue(MayorShop.buy(game.player, game.village, "minecraft:bell").ok());
    }

    @Test
    void shopTabShowsTheRowsIconAndABlockedRowAsUnaffordable() {
        Horn h = new Horn();
        MenuExpanderApi.shopHandler("additions.rally_horn", h);
        emeralds(30);
        GuiGraphics g = shopTab();
        // The horn row draws a goat horn icon, its name, its price as 13 E and a line of
        // description.
        assertTrue(g.items().stream().anyMatch(s -> s.is(Items.GOAT_HORN)));
        List<String> texts = g.texts().stream().map(GuiGraphics.Text::text).toList();
        assertTrue(texts.contains("Rally Horn") && texts.contains("13 E")
                && texts.stream().anyMatch(t -> t.startsWith("Blow it in")), texts.toString());
        h.why = "Needs a bell";
        texts = shopTab().texts().stream().map(GuiGraphics.Text::text).toList();
        // A blocked row shows "-" in place of its price, and clicking it produces no chat line.
        assertTrue(texts.contains("-") && !texts.contains("13 E"), texts.toString());
        String out = String.join("\n", game.line("click 150 100"));
        assertFalse(out.contains("[chat]"), out);
    }

    @Test
    void jobLevelsAreAnsweredFromSkillTrees() {
        // The first source throws for FARMER and answers only for COOK; the second answers 3 for
        // every job except BUILDER.
        MenuExpanderApi.skillTrees((p, npc, job) -> {
            if (job == Profession.FARMER) throw new IllegalStateException();
            return job == Profession.COOK ? new SkillTreeSource.Tree(7, List.of(), List.of())
                    : null;
        });
        MenuExpanderApi.skillTrees((p, npc, job) -> job == Profession.BUILDER ? null
                : new SkillTreeSource.Tree(3, List.of(), List.of()));
        NpcEntity npc = game.villagers.get(0);
        // The expected levels show that the first non-null answer wins and that a throwing source
        // is passed over: COOK gets 7, FARMER gets 3 from the second source, and BUILDER gets -1
        // because both sources return null.
        assertEquals(7, JobLevels.level(npc, Profession.COOK));
        assertEquals(3, JobLevels.level(npc, Profession.FARMER));
        assertEquals(-1, JobLevels.level(npc, Profession.BUILDER));
        // A null villager also gives -1.
        assertEquals(-1, JobLevels.level(null, Profession.COOK));
    }

    @Test
    void configScreenOpensFromTheModsList() {
        // The screen comes from the container's IConfigScreenFactory extension; opening it prints
        // the current client settings.
        game.mc.setScreen(game.container.getCustomExtension(IConfigScreenFactory.class)
                .orElseThrow().createScreen(game.container, null));
        String out = String.join("\n", game.printed());
        assertTrue(out.contains("village_border = ALWAYS") && out.contains("diary_chat = false"),
                out);
        game.line("close");
        assertNull(game.mc.screen);
    }
}
