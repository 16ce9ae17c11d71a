/*
 * Village rules: the command, the Mayor screen's More rules and Priorities, changing a rule, the
 * rules screen and the server's limits file.
 */
package net.zentetra.menuexpander.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alex.test.ui.screen.mayor.MayorStatsScreen;
import com.alex.test.village.claims.ClaimRank;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.zentetra.menuexpander.api.MenuExpanderApi;
import net.zentetra.menuexpander.client.VillageRulesScreen;
import net.zentetra.menuexpander.village.VillageRulesPayloads;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Launcher;

/**
 * Covers village rules from end to end through the Launcher. The tests cover the /village rules
 * command and its range, the Mayor screen's More rules and Priorities buttons, and who may change
 * a rule over the network. They also cover the rules screen's sections, tooltips and scrolling,
 * and the server's limits file. play runs text lines and keeps only the last line's output. set
 * sends a Set payload from the client, the same path the screen uses, and get reads the value back
 * through the API. restore puts back the claim, the rank, the permission level, three rule values
 * and the player's position after each test.
 */
class VillageRulesTest {
    private static final String GOLEMS_MAX = "additions.golems_max";
    private static final String TIPS = "additions.village_tips";
    private final Launcher game = Launcher.get();
    private final UUID alex = game.player.getUUID();

    /** Plays the lines; what the last one printed, as one string. */
    private String play(String... lines) {
        String out = "";
        // Each line's output replaces the previous one, so earlier lines are run only for their
        // effect.
        for (String l : lines) out = String.join("\n", game.line(l));
        return out;
    }

    private int get(String id) {
        return MenuExpanderApi.villageInt(game.server, Launcher.VILLAGE, id);
    }

    private void set(String id, int v) {
        PacketDistributor.sendToServer(new VillageRulesPayloads.Set(Launcher.VILLAGE, id, v));
    }

    @AfterEach
    void restore() {
        game.mc.setScreen(null);
        // Claims the village back and resets the rank, undoing the owner and officer changes that
        // tests make.
        game.village.claim().claim(alex, "Alex");
        game.village.claim().setRank(alex, ClaimRank.VISITOR);
        game.player.permissionLevel = 0;
        MenuExpanderApi.setVillage(game.server, Launcher.VILLAGE, TIPS, 1);
        MenuExpanderApi.setVillage(game.server, Launcher.VILLAGE, GOLEMS_MAX, 4);
        MenuExpanderApi.setVillage(game.server, Launcher.VILLAGE, "additions.rally_minutes", 2);
        play("tp 3.5 65 3.5");
    }

    @Test
    void rulesCommandTakesTheNearestVillageWithin256() throws CommandSyntaxException {
        String out = play("tp 200 65 0", "/village rules");
        // At 200 blocks from the village the command still finds it and opens More rules.
        assertTrue(out.contains("[screen More rules]") && out.contains("Alex's village"), out);
        CommandDispatcher<CommandSourceStack> d = game.server.getCommands().getDispatcher();
        // Run through the dispatcher, the command returns 1 while a village is in range and 0 at
        // 300 blocks.
        assertEquals(1, d.execute("village rules", game.player.createCommandSourceStack()));
        play("tp 300 65 0");
        assertEquals(0, d.execute("village rules", game.player.createCommandSourceStack()));
        // A source built with null as its first argument fails with a syntax exception instead of
        // returning 0.
        assertThrows(CommandSyntaxException.class,
                () -> d.execute("village rules", new CommandSourceStack(null, game.server, 4)));
    }

    @Test
    void moreRulesIsAnsweredInTheVillageOrNearItsBell() {
        // The Mayor screen is opened in the village and the player then moves 100 blocks away;
        // More rules still opens the rules screen, but from 200 blocks the Mayor stats screen
        // stays open.
        String out = play("/village mayor", "tp 100 65 0", "click More rules");
        assertTrue(game.mc.screen instanceof VillageRulesScreen, out);
        play("tp 3.5 65 3.5", "/village mayor", "tp 200 65 0", "click More rules");
        assertTrue(game.mc.screen instanceof MayorStatsScreen);
    }

    @Test
    void ownerOrOfficerChangesARuleAndTheOpenScreenRefreshes() {
        play("/village rules");
        Screen rules = game.mc.screen;
        String out = play("click ON");
        // Changing a rule refreshes the same screen object instead of opening a new one.
        assertSame(rules, game.mc.screen);
        assertTrue(out.contains("  OFF"), out);
        assertEquals(0, get(TIPS));
        // Two clicks on "-" take rally_minutes from the restored 2 down to 1.
        play("click -", "click -");
        assertEquals(1, get("additions.rally_minutes"));
        set(GOLEMS_MAX, 999);
        assertEquals(20, get(GOLEMS_MAX));
        game.server.overworld().getDataStorage().save();
        game.server.overworld().getDataStorage().clearCache();
        assertEquals(20, get(GOLEMS_MAX));

        // Once another player claims the village, the change is refused with a chat line, the
        // screen reopens read only and the value stays at 0.
        game.village.claim().claim(UUID.randomUUID(), "Bob");
        out = play("click OFF");
        assertTrue(out.contains("[chat] Only the village's owner or an officer can change its "
                + "rules.\n[screen More rules]"), out);
        assertTrue(out.contains("Read only"), out);
        assertEquals(0, get(TIPS));
        // Officer rank lets the change through.
        game.village.claim().setRank(alex, ClaimRank.OFFICER);
        set(TIPS, 1);
        assertEquals(1, get(TIPS));
        // A friend is allowed to change rules once the permission level is 2.
        game.village.claim().setRank(alex, ClaimRank.FRIEND);
        game.player.permissionLevel = 2;
        set(TIPS, 0);
        assertEquals(0, get(TIPS));
    }

    @Test
    void rulesScreenHasSectionsTooltipsReadOnlyAndScrolls() {
        String out = play("/village rules");
        assertTrue(out.contains("  ZenteTra Additions\n  Village tips in chat"), out);
        out = play("hover 100 80");
        assertTrue(out.contains("[tooltip] Every few minutes, players in this village / get a"),
                out);
        // One scroll step down takes the first section header out of view.
        out = play("scroll 200 100 -1");
        assertFalse(out.contains("ZenteTra Additions"), out);
        // Thirteen more steps reach the bottom, and a fifteenth changes nothing, so scrolling
        // stops there.
        for (int i = 0; i < 13; i++) out = play("scroll 200 100 -1");
        assertTrue(out.contains("Villagers' items\n  Officers may"), out);
        assertEquals(out, play("scroll 200 100 -1"));
        assertFalse(out.contains("Read only"), out);

        game.village.claim().claim(UUID.randomUUID(), "Bob");
        // After another owner claims the village, the header names that owner's village, the
        // screen is read only, and hovering a row explains why.
        out = play("/village rules", "hover 280 80");
        assertTrue(out.contains("Bob's village") && out.contains("Read only"), out);
        assertTrue(out.contains("[tooltip] Only the village's owner or an officer can change this"),
                out);
    }

    @Test
    void prioritiesShowOneJobAtATime() {
        // Priorities shows one profession at a time with a ▾ chooser; "<" from Archer goes to
        // Tradesman.
        String out = play("/village mayor", "click Professions", "click Priorities");
        assertTrue(out.contains("[screen Profession priorities]") && out.contains("Archer ▾")
                && out.contains("Shoot monsters (not used yet)"), out);
        out = play("click <");
        assertTrue(out.contains("Tradesman ▾"), out);
        // ▾ opens the profession list with ▶ at the current one and hides its rows; picking
        // Teacher shows Teacher's rows.
        out = play("click ▾");
        assertTrue(out.contains("▶ Tradesman") && !out.contains("Sell spare"), out);
        out = play("click Teacher");
        assertTrue(out.contains("Teacher ▾") && out.contains("Field trips"), out);
        out = play("click >", "click >", "click >");
        assertTrue(out.contains("Bard ▾"), out);

        game.mc.setScreen(null);
        play("/village rules");
        Screen rules = game.mc.screen;
        // Priorities requested directly for the village replace the open rules screen.
        VillageRulesScreen.requestPriorities(Launcher.VILLAGE);
        assertNotSame(rules, game.mc.screen);
        out = play("click >", "click >", "click >", "click >", "click >", "click >");
        assertTrue(out.contains("Feed the hungry\n")
                && out.contains("Heal the hurt (not used yet)"), out);
    }

    @Test
    void limitsFileIsCompletedClampedAndLocks() throws Exception {
        Path f = FMLPaths.CONFIGDIR.get().resolve("zentetra_menu_expander/village_rules.json");
        // The limits file gives golems_max a min of -5, a max of 500 and a default of 150, and
        // makes the cats rule locked with a default of false.
        Files.writeString(f, "{\"" + GOLEMS_MAX + "\": {\"min\": -5, \"max\": 500, "
                + "\"default\": 150}, \"additions.cats\": {\"default\": false, \"locked\": true}}");
        // The event makes the mod reread the file; the file afterwards holds one entry per
        // registered setting.
        NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent());
        try {
            assertEquals(MenuExpanderApi.villageSettings().size(),
                    JsonParser.parseString(Files.readString(f)).getAsJsonObject().size());
            UUID fresh = UUID.randomUUID();
            // A village with no saved rules reads 20 for the file's default of 150, and a set of
            // -3 stores 0, so the file's -5 and 500 do not widen the 0–20 range.
            assertEquals(20, MenuExpanderApi.villageInt(game.server, fresh, GOLEMS_MAX));
            assertTrue(MenuExpanderApi.setVillage(game.server, fresh, GOLEMS_MAX, -3));
            assertEquals(0, MenuExpanderApi.villageInt(game.server, fresh, GOLEMS_MAX));
            // cats_max is absent from the file and keeps its own limit: 90 is stored as 50.
            assertTrue(MenuExpanderApi.setVillage(game.server, fresh, "additions.cats_max", 90));
            assertEquals(50, MenuExpanderApi.villageInt(game.server, fresh, "additions.cats_max"));
            // The locked cats rule reads as its file default, false, and writes to it are refused.
            assertFalse(MenuExpanderApi.villageBool(game.server, fresh, "additions.cats"));
            assertFalse(MenuExpanderApi.setVillage(game.server, fresh, "additions.cats", 1));
            // An unknown rule and a null village id both read as 0.
            assertEquals(0, MenuExpanderApi.villageInt(game.server, fresh, "no.such.rule"));
            assertEquals(0, MenuExpanderApi.villageInt(game.server, null, GOLEMS_MAX));

            String out = play("/village rules", "hover 340 168");
            assertTrue(out.contains("[tooltip] Locked by the server"), out);
            set("additions.cats", 1);
            assertTrue(play("tick 1").contains("[chat] This server has locked that rule."));

            // An unreadable file falls back to the built-in limits: golems default to 4, cats is
            // unlocked and reads true again, and the file is rewritten with a cats entry.
            Files.writeString(f, "not json");
            NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent());
            assertEquals(4, MenuExpanderApi.villageInt(game.server, UUID.randomUUID(), GOLEMS_MAX));
            assertTrue(MenuExpanderApi.villageBool(game.server, fresh, "additions.cats"));
            assertTrue(Files.readString(f).contains("\"additions.cats\": {"));
        } finally {
            // The file is removed and the event posted again, so later tests see the built-in
            // limits.
            Files.delete(f);
            NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent());
        }
    }
}
