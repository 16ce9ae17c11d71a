/*
 * Issue 6, jobs 4-6: name styles, the Mayor Overview parts and VillageNameHook.
 */
package net.zentetra.menuexpander.board;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alex.test.village.names.VillageNames;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.IntStream;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import net.zentetra.menuexpander.api.MenuExpanderApi;
import net.zentetra.menuexpander.api.NameStyleSource;
import net.zentetra.menuexpander.api.NameStyleSource.Style;
import net.zentetra.menuexpander.client.CustomiseState;
import net.zentetra.menuexpander.village.CustomisePayloads.Info;
import net.zentetra.menuexpander.village.CustomisePayloads.Save;
import net.zentetra.menuexpander.village.VillageNameHook;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.Launcher;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class NameStyleTest {
    private final Launcher game = Launcher.get();
    /**
     * Static, so the style saved by one test is the one the next test reads.
     */
    private static final Styles STYLES = new Styles();
    private static final UUID V = Launcher.VILLAGE;

    /** A calling mod's name styles: refuses a "rude" motto, fails on a "crash" one. */
    static final class Styles implements NameStyleSource {
        /**
         * The starting style; its motto "Bread for all" is the field the editor clicks, and test 4
         * makes it longer.
         */
        Style style = new Style("none", "", true, "Bread for all", 0);

        public Style get(MinecraftServer server, UUID villageId) {
            return style;
        }

        public Component set(ServerPlayer player, UUID villageId, Style s) {
            // A throw here ends in the generic "couldn't be saved" reply, a returned Component is
            // shown as the refusal, and null means saved; in the first two cases the style is
            // kept.
            if (s.motto().contains("crash")) throw new IllegalStateException("disk full");
            if (s.motto().contains("rude")) return Component.literal("Not that motto.");
            style = s;
            return null;
        }

        public Extras extras(ServerPlayer player, UUID villageId) {
            // These extras appear in test 4 as the "3 open" bounties card and the market card
            // showing 1.
            return new Extras(3, 1);
        }

        public List<Place> places() {
            // 16 places, more than the list shows at once: test 4 sees Place 0 to 7 and has to
            // scroll to reach Place 8.
            return IntStream.range(0, 16).mapToObj(i -> new Place("p" + i, "Place " + i,
                    "%s, row " + i)).toList();
        }

        public List<Preset> presets() {
            // Each %s takes the village name, so "kingdom" shows as "Kingdom of Oakvale"; the
            // custom presets have empty formats because the player types the words.
            return List.of(new Preset("none", "%s", false), new Preset("kingdom",
                    "Kingdom of %s", true), new Preset("custom_prefix", "", true),
                    new Preset("custom_suffix", "", false));
        }
    }

    /** Clicks (or hovers) dx, dy from the top left of the last text s drawn. */
    private List<String> at(String how, String s, int dx, int dy, String... more) {
        GuiGraphics g = new GuiGraphics();
        game.mc.screen.render(g, -1, -1, 0);
        // Keeps the last match, since the same text can be drawn more than once, such as the motto
        // on the overview and in the editor.
        GuiGraphics.Text t = g.texts().stream().filter(x -> x.text().equals(s))
                .reduce((a, b) -> b).orElseThrow();
        // more is appended as given, e.g. " -1" as the amount of a scroll.
        return game.line(how + " " + (t.x() + dx) + " " + (t.y() + dy) + String.join("", more));
    }

    private static void has(List<String> out, String s) {
        assertTrue(out.contains("  " + s), s + " in\n" + String.join("\n", out));
    }

    @Test
    @Order(1)
    void withoutASourceTheAnswerIsUnavailable() {
        List<String> out = game.line("/village mayor");
        // Without a source the answer is marked unavailable, with an empty style, extras of -1 and
        // -1, and no presets or places.
        assertEquals(new Info(V, false, false, new Style("none", "", true, "", 0),
                new NameStyleSource.Extras(-1, -1), List.of(), List.of()),
                CustomiseState.get(V));
        // And the overview then draws neither the bounties card nor the name style editor.
        assertFalse(out.contains("  Bounties") || out.contains("  Name style"));
        game.line("close");
    }

    @Test
    @Order(2)
    void styleInfoAndSavesGoThroughTheSource() {
        MenuExpanderApi.nameStyles(STYLES);
        game.line("/village mayor");
        assertEquals(new Info(V, true, true, STYLES.style, new NameStyleSource.Extras(3, 1),
                STYLES.presets(), STYLES.places()), CustomiseState.get(V));
        int answers = CustomiseState.answers();
        // A second get for the same village is served from the answer already held, so the answer
        // count stays the same.
        CustomiseState.get(V);
        assertEquals(answers, CustomiseState.answers());
        has(at("click", "Save style", 1, 1), "Saved.");
        // A save makes the server answer once more, with the saved state.
        assertEquals(answers + 1, CustomiseState.answers());
        at("click", "Bread for all", 1, 1);
        // The line after "type" is typed as " rude", so the motto becomes "Bread for all rude",
        // which the source refuses.
        game.line("type  rude");
        has(at("click", "Save style", 1, 1), "Not that motto.");
        at("click", "Bread for all rude", 1, 1);
        game.line("type  crash");
        at("click", "Save style", 1, 1);
        // The source throws on "crash", and the player sees the generic reply while the stored
        // motto stays "Bread for all".
        assertEquals("That couldn't be saved. Try again in a moment.",
                CustomiseState.replyFor(V).getString());
        assertEquals("Bread for all", STYLES.style.motto());
        game.line("close");
    }

    @Test
    @Order(3)
    void onlyPlayersNearTheVillageAreAnsweredAndLogoutForgets() {
        int answers = CustomiseState.answers();
        game.line("tp 100 65 0");
        CustomiseState.refresh(V);
        // 100 blocks out the player still counts as near, so the refresh is answered.
        assertEquals(answers + 1, CustomiseState.answers());
        game.line("tp 0 65 130");
        CustomiseState.refresh(V);
        // 130 blocks out neither the refresh nor this save is answered, and the save never reaches
        // the source, whose preset stays "none".
        PacketDistributor.sendToServer(new Save(V, new Style("kingdom", "", true, "far", 0)));
        game.line("tp 3.5 65 3.5");
        assertEquals(answers + 1, CustomiseState.answers());
        assertEquals("none", STYLES.style.preset());
        assertTrue(CustomiseState.replyFor(V) != null);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        // Logging out drops the reply held for the village, and the next get has to ask the server
        // again, adding one answer.
        assertNull(CustomiseState.replyFor(V));
        CustomiseState.get(V);
        assertEquals(answers + 2, CustomiseState.answers());
    }

    @Test
    @Order(4)
    void overviewShowsTheMottoCardsAndStyleEditor() {
        List<String> sent = new ArrayList<>();
        // Adds a /village bounties command that records each run, so the test can tell that
        // clicking the bounties card ran it.
        game.server.getCommands().getDispatcher().register(Commands.literal("village").then(
                Commands.literal("bounties").executes(c -> sent.add("bounties") ? 1 : 0)));
        List<String> out = game.line("/village mayor");
        for (String s : List.of("Bread for all", "Bounties", "3 open", "Market", "1")) {
            has(out, s);
        }
        has(at("hover", "Market", 1, 1),
                "[tooltip] 1 listing in the village market. Click to browse in chat.");
        has(at("hover", "3 open", 1, 1),
                "[tooltip] 3 bounties open on the board. Click to list them in chat.");
        at("click", "3 open", 1, 1);
        assertEquals(List.of("bounties"), sent);
        // Clicking the card runs the command and closes the screen.
        assertNull(game.mc.screen);

        game.line("/village mayor");
        // "v" opens the preset list, and each preset is shown with the village name filled in.
        has(at("click", "v", 1, 1), "Kingdom of Oakvale");
        has(at("click", "Kingdom of Oakvale", 1, 1), "Welcome to the Kingdom of Oakvale");
        at("click", "v", 1, 1);
        at("click", "Custom prefix...", 1, 1);
        at("click", "Kingdom of, Keep, Fort...", 1, 1);
        // Custom prefix puts the typed word before the name, with "the" on to begin with; the next
        // click turns "the" off.
        has(game.line("type Fort"), "Welcome to the Fort Oakvale");
        has(at("click", "\"the\": on", 1, 1), "Welcome to Fort Oakvale");
        at("click", "v", 1, 1);
        has(at("click", "Custom suffix...", 1, 1), "Welcome to Oakvale Fort");
        at("click", "Bread for all", 1, 1);
        // The motto is capped at 48 characters: "Bread for all" is 13, so only 35 of the 40 typed
        // x's are kept.
        has(game.line("type " + "x".repeat(40)), "48/48");

        out = at("click", "Where it shows", 1, 1);
        has(out, "Place 7");
        // The place list shows 8 of the 16 places, Place 0 to 7.
        assertFalse(out.contains("  Place 8"));
        has(at("click", "Styled", 1, 1), "Name");
        // Scrolling one step over the list brings Place 8 in and takes Place 0 out.
        out = at("scroll", "Place 3", 1, 1, " -1");
        has(out, "Place 8");
        assertFalse(out.contains("  Place 0"));
        at("click", "Done", 1, 1);
        at("click", "Save style", 1, 1);
        // The save sends the preset, the prefix word, "the" off, the capped motto and the place
        // setting chosen above.
        assertEquals(new Style("custom_suffix", "Fort", false, "Bread for all" + "x".repeat(35),
                128), STYLES.style);
        game.line("close");
    }

    @Test
    @Order(5)
    void nameHookReadsVillageNamesWhenPresent() throws Exception {
        // Renaming through VillageNames shows up in the hook's title and sentence, and the finally
        // block clears the name again.
        VillageNames.rename(game.village, "Oakdale");
        try {
            assertEquals("Oakdale", VillageNameHook.title(game.village));
            assertEquals("the village of Oakdale", VillageNameHook.inSentence(game.village));
            assertTrue(VillageNameHook.mayRename(game.player, game.village));
        } finally {
            VillageNames.rename(game.village, "");
        }
        // Without ZenteTra's VillageNames (a loader that hides it): null, null and false.
        String hook = VillageNameHook.class.getName();
        // Refuses every class whose name ends in ".VillageNames", and defines VillageNameHook and
        // its nested classes itself from the parent's bytes, so that copy links through this
        // loader and finds VillageNames missing.
        ClassLoader without = new ClassLoader(getClass().getClassLoader()) {
            protected synchronized Class<?> loadClass(String n, boolean r)
                    throws ClassNotFoundException {
                if (n.endsWith(".VillageNames")) throw new ClassNotFoundException(n);
                Class<?> c = findLoadedClass(n);
                // Classes already defined here are returned as they are, and every other class is
                // left to the usual parent-first lookup.
                if (c != null || !n.startsWith(hook)) return c != null ? c : super.loadClass(n, r);
                try (var in = getParent().getResourceAsStream(n.replace('.', '/') + ".class")) {
                    byte[] b = in.readAllBytes();
                    return defineClass(n, b, 0, b.length);
                } catch (java.io.IOException e) {
                    throw new ClassNotFoundException(n, e);
                }
            }
        };
        // The copy is a different class from the VillageNameHook used above, so it is called by
        // reflection: available false, title and inSentence null, mayRename false.
        Class<?> absent = without.loadClass(hook);
        assertEquals(false, absent.getMethod("available").invoke(null));
        for (String m : List.of("title", "inSentence")) {
            assertNull(absent.getMethod(m, game.village.getClass()).invoke(null, game.village));
        }
        assertEquals(false, absent.getMethod("mayRename", ServerPlayer.class,
                game.village.getClass()).invoke(null, game.player, game.village));
    }
}
