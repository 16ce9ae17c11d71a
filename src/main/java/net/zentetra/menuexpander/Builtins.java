/*
 * Declares every row this mod adds to ZenteTra's menus: one shop row, per-profession rows on the
 * job pages, and village-wide toggles and numbers. Each row is handed to MenuExpanderApi under
 * this mod's id. register() runs once from the MenuExpander constructor. That is before the
 * payload registration event, where MenuExpanderApi.freeze() is called and JobRows.applyAll()
 * copies the job rows onto ZenteTra's pages, so every contribution must be made inside that call.
 * BUILDER_JOBS feeds two loops, one per Builder and one village-wide, so each array entry yields
 * two rows.
 */
package net.zentetra.menuexpander;

import com.alex.test.village.villagers.core.Profession;
import com.alex.test.village.villagers.settings.SettingsSchema;

import java.util.List;

import net.minecraft.world.item.Items;
import net.zentetra.menuexpander.api.MenuExpanderApi;

/**
 * The rows this mod owns. Every one is an ordinary contribution made through
 * {@link MenuExpanderApi}. {@link MenuExpander} calls {@link #register()}
 * while it is constructed.
 */
final class Builtins {

    /**
     * Owner id passed with every contribution below. It is the same string as MenuExpander.MOD_ID,
     * which also names the Hello payload type.
     */
    static final String ID = MenuExpander.MOD_ID;

    // Heading of the village rows this mod adds.
    private static final String ADDITIONS = "ZenteTra Additions";

    // Heading of the village-wide builder priority rows.
    private static final String BUILDERS = "Builder priorities";

    /** Tradesman -> Buy supplies from traders. */
    static final String TRADESMAN_BUY_SUPPLIES = "ttme_buy_supplies";

    /**
     * The Builder jobs that get a priority row, as (id, display label).
     */
    static final String[][] BUILDER_JOBS = {
            {"repair", "Repair"},
            {"haul", "Haul items"},
            {"light", "Light up"},
            {"paths", "Lay paths"},
            {"grass", "Grass and dirt"},
            {"leads", "Make leads"},
            {"roads", "Upgrade roads"},
    };

    /** Shop key of the Rally Horn. */
    static final String SHOP_RALLY_HORN = "additions.rally_horn";

    /**
     * Contributes all rows in a fixed order. JobRows.extra returns a profession's rows in
     * registration order, and JobRows.tradesmanDescription picks Tradesman rows by position. So
     * among this class's rows, index 0 is Buy supplies, 1 P2P Market, 2 Emeralds to keep and 3
     * Most lots per trader. Moving or inserting a Tradesman row shifts those indexes.
     */
    static void register() {
        // The shop row is contributed before any job or village row.
        shop();
        Priorities.register();
        // Tradesman: buying supplies from traders, the P2P market, and the
        // emerald reserve and lot limit for buying.
        job(Profession.TRADESMAN, SettingsSchema.Row.behaviorToggle(
                        TRADESMAN_BUY_SUPPLIES, "Buy supplies from traders", false)
                .describedAs("ON: when it has nothing to sell, this\nTradesman takes village emeralds to a\nvisiting trader and buys supplies for\nStorage (needs ZenteTra Additions).\nOFF: never buys."));
        job(Profession.TRADESMAN, SettingsSchema.Row.behaviorToggle(
                        "additions.p2p_market", "P2P Market", false)
                .describedAs("ON: this village runs a market shop.\nThe Tradesman's Market button opens\nBuy and Sell: list goods for other\nplayers, and buy from other villages\n(needs a Merchant Stall and ZenteTra\nAdditions).\nOFF: no shop."));
        // The Builder rows below pass 3, 0, 5, 1, and their description spells out a 0-to-5 scale.
        // Read the same way, the numbers here are 32 to start, a range of 0 to 512, and steps of
        // 8.
        job(Profession.TRADESMAN, SettingsSchema.Row.numericStepper(
                        "additions.keep_emeralds", "Emeralds to keep", 32, 0, 512, 8)
                .describedAs("When buying supplies, never spend the\nvillage's last this-many emeralds."));
        // The lower bound is 1, so this row can't be set to zero lots. The tooltip notes that the
        // server can set a lower limit still.
        job(Profession.TRADESMAN, SettingsSchema.Row.numericStepper(
                        "additions.lots_per_trader", "Most lots per trader", 3, 1, 10, 1)
                .describedAs("Lots this Tradesman buys from one\nvisiting trader at most (the server\ncan set a lower limit)."));

        // Archer: when to restock arrows (0 = only when out), and the weapon
        // it prefers.
        job(Profession.ARCHER, SettingsSchema.Row.numericStepper(
                        "additions.restock_below", "Restock below arrows", 0, 0, 64, 4)
                .describedAs("Fetch or fletch arrows before fighting\nwhen carrying fewer than this.\n0: only when out of arrows."));
        job(Profession.ARCHER, SettingsSchema.Row.choice(
                        "additions.archer_weapon", "Weapon", 0, List.of("Bow", "Crossbow"))
                .describedAs("The weapon this Archer prefers. It uses\nthe other one when the village has only\nthat (needs ZenteTra Additions)."));

        // The Rally Horn: the same row on the Archer, Mage and Cleric pages.
        for (Profession p : new Profession[]{Profession.ARCHER, Profession.MAGE, Profession.CLERIC}) {
            // The same key and label are contributed once per profession, so each of the three
            // pages gets its own copy of the row under one shared key.
            job(p, SettingsSchema.Row.behaviorToggle(
                            "additions.answer_horn", "Answer the Rally Horn", true)
                    .describedAs("ON: follows whoever blows the village's\nRally Horn.\nOFF: stays at its post."));
        }
        // Mage and Cleric: carry monster loot to Storage after a fight.
        for (Profession p : new Profession[]{Profession.MAGE, Profession.CLERIC}) {
            // Two contributions, one for the Mage page and one for the Cleric page, sharing the
            // key additions.collect_loot, both starting ON.
            job(p, SettingsSchema.Row.behaviorToggle(
                            "additions.collect_loot", "Collect monster loot", true)
                    .describedAs("ON: once the fight is over, picks up\nwhat monsters dropped and takes it\nto Storage."));
        }

        // Druid: paid mine refills, one cobblestone (or cobbled deepslate)
        // from Storage per extra block. Default on.
        job(Profession.DRUID, SettingsSchema.Row.behaviorToggle(
                        "additions.paid_refills", "Pay stone for mine refills", true)
                .describedAs("ON: each mine refill step regrows extra\nblocks, paying one cobblestone or\ncobbled deepslate from Storage for each,\nand well-dug mines come before crops.\nOFF: only ZenteTra's own regrowth\n(free, about 1 block a step)."));

        // Butcher: adults kept on top of "keep adults".
        job(Profession.BUTCHER, SettingsSchema.Row.numericStepper(
                        "additions.extra_adults", "Extra adults to keep", 1, 0, 10, 1)
                .describedAs("Adults kept on top of \"keep adults\".\nThe Butcher never culls a kind below the two together."));

        // Builder: follow the village's priorities, or use its own numbers
        // from the rows below.
        job(Profession.BUILDER, SettingsSchema.Row.behaviorToggle(
                        "additions.follow_village", "Use village rules", true)
                .describedAs("ON: uses the village's Builder priorities\n(Mayor > More rules).\nOFF: uses this Builder's own numbers\nbelow."));
        // Each BUILDER_JOBS entry is an (id, label) pair: j[0] builds the key and j[1] is the row
        // label, so "repair" gives additions.prio_repair labelled Repair. The village-wide loop at
        // the end reads the same array, so adding or removing an entry changes both sets of rows.
        // Ids must stay distinct, or two rows would share a key.
        for (String[] j : BUILDER_JOBS) {
            // The starting value 3 sits in the middle of the 0-to-5 scale, so every job starts
            // level and they take turns until someone changes a number.
            job(Profession.BUILDER, SettingsSchema.Row.numericStepper(
                            "additions.prio_" + j[0], j[1], 3, 0, 5, 1)
                    .describedAs("When it has no building work: 1 goes\nfirst, 5 last, 0 never. Jobs with the\nsame number take turns.\nUsed only when \"Use village rules\"\nis OFF."));
        }

        // Village-wide rules.
        MenuExpanderApi.villageToggle(ID, "additions.village_tips", ADDITIONS,
                "Village tips in chat",
                "Every few minutes, players in this village\nget a short tip about ZenteTra.", true);
        // Same number layout as the job steppers: 2 minutes to start, allowed from 1 to 30. The
        // tooltip notes that the server can cap it.
        MenuExpanderApi.villageNumber(ID, "additions.rally_minutes", ADDITIONS,
                "Rally Horn: minutes",
                "How long soldiers stay with whoever\nblew the horn (the server can cap it).",
                2, 1, 30, 1);
        MenuExpanderApi.villageToggle(ID, "additions.golems", ADDITIONS,
                "Iron golems appear", "Iron golems turn up when villagers\ngather or are scared, as in vanilla.", true);
        // Paired with the toggle above. 0 is allowed here, and the tooltip gives it the meaning of
        // the server's limit rather than zero golems.
        MenuExpanderApi.villageNumber(ID, "additions.golems_max", ADDITIONS,
                "Most iron golems", "Summoned golems in the village at once\n(0: the server's limit).", 4, 0, 20, 1);
        MenuExpanderApi.villageToggle(ID, "additions.cats", ADDITIONS,
                "Stray cats appear", "Stray cats turn up in the village,\nas in vanilla villages.", true);
        // The minimum is 1, so this cap never stops all cats outright. The 48-block radius appears
        // only in the tooltip text.
        MenuExpanderApi.villageNumber(ID, "additions.cats_max", ADDITIONS,
                "Most cats nearby", "No new cat when this many are already\nwithin 48 blocks.", 5, 1, 50, 1);
        MenuExpanderApi.villageToggle(ID, "additions.raids_need_someone_home", ADDITIONS,
                "Raids only while someone's home",
                "ON: no raid starts unless one of the\nvillage's people is there.", true);
        // The only village-wide toggle in this class that starts OFF.
        MenuExpanderApi.villageToggle(ID, "additions.sieges", ADDITIONS,
                "Village sieges",
                "Sometimes a pillager raid becomes a\nsiege: far more raiders, led by the\nWarlord, with extra emeralds and fame\nwhen you beat it.", false);

        // Traders selling supply lots for village emeralds.
        MenuExpanderApi.villageToggle(ID, "additions.traders_sell", ADDITIONS,
                "Traders sell supplies here",
                "Wandering Traders and the Merchant\nsell supply lots for village emeralds\n(sneak + right-click them).", true);
        // Ranchers and Butchers bring back animals that wandered off.
        MenuExpanderApi.villageToggle(ID, "additions.fetch_strays", ADDITIONS,
                "Fetch wandering animals",
                "Ranchers and Butchers bring back\nanimals that wandered off near the\nvillage.", true);
        // Refill dug-out mines with stone and ore.
        MenuExpanderApi.villageToggle(ID, "additions.mines_refill", ADDITIONS,
                "Mines refill",
                "Dug-out village mines are refilled with\nstone and ore so the Miner can dig again.", true);
        // How many bones Storage keeps before the Farmers fertilise crops
        // (bone meal counts as a third of a bone).
        MenuExpanderApi.villageNumber(ID, "additions.bonemeal_reserve", ADDITIONS,
                "Bones kept in reserve",
                "Farmers fertilise crops often while\nStorage holds more bones than this\n(bone meal counts as a third of a bone).", 16, 0, 256, 8);

        // Low-stock alerts: food per villager, wood, stone (0 = never).
        MenuExpanderApi.villageNumber(ID, "additions.low_food", ADDITIONS,
                "Low-stock alert: food per villager",
                "Warn when Storage and the Kitchen have\nless food than this per villager.\n0: never.", 3, 0, 64, 1);
        // Steps of 16 over 0 to 1024. The lowest value, 0, is the "never" setting the tooltip
        // names, so it switches the alert off.
        MenuExpanderApi.villageNumber(ID, "additions.low_wood", ADDITIONS,
                "Low-stock alert: wood",
                "Warn below this many logs and planks.\n0: never.", 32, 0, 1024, 16);
        // Same range, step and starting value as the wood alert.
        MenuExpanderApi.villageNumber(ID, "additions.low_stone", ADDITIONS,
                "Low-stock alert: stone",
                "Warn below this many stone blocks.\n0: never.", 32, 0, 1024, 16);

        // Village-wide Builder priorities, one row per job.
        for (String[] j : BUILDER_JOBS) {
            // Second use of BUILDER_JOBS. The keys use builder_prio_ instead of prio_, and the
            // heading is BUILDERS rather than ZenteTra Additions, so these rows form their own
            // group. For example, "haul" gives additions.builder_prio_haul, labelled Haul items.
            MenuExpanderApi.villageNumber(ID, "additions.builder_prio_" + j[0],
                    BUILDERS, j[1],
                    "When a Builder has no building work:\n1 goes first, 5 last, 0 never.\nJobs with the same number take turns.",
                    3, 0, 5, 1);
        }
    }

    // -- The shop ---------------------------------------------------------------

    /** The shop rows this mod adds. */
    private static void shop() {
        // The Rally Horn, shown with a goat horn icon.
        MenuExpanderApi.shopRow(ID, SHOP_RALLY_HORN, () -> Items.GOAT_HORN, "Rally Horn",
                "Blow it in your village: every Guard, Captain, Archer, Mage and Cleric drops what it's doing and fights at your side for a few minutes.", true);
    }

    /**
     * Every job row goes through here, so it always carries this mod's id as its owner.
     */
    private static void job(Profession p, SettingsSchema.Row row) {
        MenuExpanderApi.jobRow(ID, p, row);
    }

    /**
     * Not instantiable; everything here is static.
     */
    private Builtins() {
    }
}
