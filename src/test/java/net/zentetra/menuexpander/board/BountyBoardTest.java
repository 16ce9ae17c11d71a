/*
 * Issue 6, jobs 1-3: the bounty board block and item, right-clicking it, and its screen.
 */
package net.zentetra.menuexpander.board;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.zentetra.menuexpander.api.BountySource;
import net.zentetra.menuexpander.api.MenuExpanderApi;
import net.zentetra.menuexpander.board.BountyBoard.BoardBlock;
import net.zentetra.menuexpander.client.BountyBoardScreen;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.Launcher;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BountyBoardTest {
    private final Launcher game = Launcher.get();
    /**
     * Static, so the notes added in test 3 and the acts counted in test 4 outlive the new test
     * instance JUnit makes for each method.
     */
    private static final Bounties BOUNTIES = new Bounties();

    /** A calling mod's source: the village's notes, for boards inside the village. */
    static final class Bounties implements BountySource {
        final List<Note> notes = new ArrayList<>();
        /**
         * Every act call is recorded as "id verb", so a test can tell both whether a click reached
         * the source and which one it was.
         */
        final List<String> acts = new ArrayList<>();

        public View view(ServerPlayer p, BlockPos pos) {
            // A view only for positions inside the launcher's village, null elsewhere; the board
            // at 200 65 200 in test 2 gets the null and its yellow hint, and the Standing's 30 and
            // 50 appear as "30 / 50 to Honoured" in test 3.
            return Launcher.get().village.contains(pos) ? new View("village bounties", "",
                    "Pinned by the mayor", notes, new Standing("Trusted", 30, 20, 50,
                            "Honoured"), -1, 3) : null;
        }

        public String act(ServerPlayer p, BlockPos pos, int id, String verb) {
            // For id 1 and verb "accept" this records "1 accept" and returns "Done: accept 1", the
            // message the reopened board shows in test 3.
            acts.add(id + " " + verb);
            return "Done: " + verb + " " + id;
        }
    }

    /** Right-clicks the block as the Launcher's "use X Y Z" does; the chat it gave. */
    private List<Component> use(BlockPos pos) {
        // Calls the state's use handler directly on the server level, as a player's right-click
        // with an empty hand would; the hit's vector is zero, and only the position and face are
        // filled in.
        game.server.overworld().getBlockState(pos).useWithoutItem(game.server.overworld(),
                game.player, new BlockHitResult(Vec3.ZERO, Direction.UP, pos, false));
        // Copied before game.printed() runs, so the list returned holds the chat from this use
        // whatever that call does to the player's chat.
        List<Component> chat = List.copyOf(game.player.chat);
        game.printed();
        return chat;
    }

    private void board(BlockPos pos) {
        // Sets a default-state board straight into the level, with no player placing it, for tests
        // that need a board but not its facing or links.
        game.server.overworld().setBlockAndUpdate(pos, BountyBoard.BOARD.get().defaultBlockState());
    }

    /** Looking at the block "look", the player places a board on top of (x, y-1, z). */
    private BlockState place(int x, int y, int z, String look) {
        game.line("hold zentetra_menu_expander:bounty_board");
        game.line("look " + look);
        // Sneaking makes the use place the held board on top of the block below instead of using
        // that block, and the look direction set just before decides its facing.
        game.line("sneak on");
        game.line("use " + x + " " + (y - 1) + " " + z);
        game.line("sneak off");
        return state(x, y, z);
    }

    private BlockState state(int x, int y, int z) {
        return game.server.overworld().getBlockState(new BlockPos(x, y, z));
    }

    private static String links(BlockState s) {
        // Joins FACING, LEFT, RIGHT, UP, DOWN and NOTES in that order, so one string compares the
        // whole state, e.g. "NORTH" + true + false + true + false + 13.
        return "" + s.getValue(BoardBlock.FACING) + s.getValue(BoardBlock.LEFT)
                + s.getValue(BoardBlock.RIGHT) + s.getValue(BoardBlock.UP)
                + s.getValue(BoardBlock.DOWN) + s.getValue(BoardBlock.NOTES);
    }

    @Test
    @Order(1)
    void boardIsRegisteredInTheTabAndPlacedBoardsLinkOnOneWall() {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("zentetra_menu_expander",
                "bounty_board");
        assertSame(BountyBoard.BOARD.get(), BuiltInRegistries.BLOCK.get(id));
        assertSame(BountyBoard.BOARD_ITEM.get(), BuiltInRegistries.ITEM.get(id));
        // Posts the tab-contents event for the functional blocks tab on the mod bus; the mod must
        // add exactly one entry there, the board item.
        var tab = new BuildCreativeModeTabContentsEvent(CreativeModeTabs.FUNCTIONAL_BLOCKS);
        game.modBus.post(tab);
        assertEquals(List.of(BountyBoard.BOARD_ITEM.get()), tab.getEntries());

        // Placed by a player facing south the boards face north; east of a board is its left.
        place(5, 65, 8, "3 66 100");
        place(6, 65, 8, "3 66 100");
        place(5, 66, 8, "3 66 100");
        // The board at 5 65 8 links left to the one at 6 (east) and up to the one at 5 66; the one
        // at 6 links right back, and the upper one only down.
        assertEquals("NORTHtruefalsetruefalse13", links(state(5, 65, 8)));
        assertEquals("NORTHfalsetruefalsefalse6", links(state(6, 65, 8)));
        assertEquals("NORTHfalsefalsefalsetrue15", links(state(5, 66, 8)));
        // A board facing another way beside them links to none.
        assertEquals("WESTfalsefalsefalsefalse11", links(place(4, 65, 8, "100 66 3")));
        game.line("look 3 66 100");
        // The north-facing board at 5 still has RIGHT false with the west-facing board now on its
        // right, since boards facing different ways don't join.
        assertFalse(state(5, 65, 8).getValue(BoardBlock.RIGHT));
        // Taking a board away unlinks its neighbours.
        game.server.overworld().setBlockAndUpdate(new BlockPos(5, 66, 8),
                Blocks.AIR.defaultBlockState());
        // With the board above gone, UP drops to false while the link to the board at 6 stays.
        assertEquals("NORTHtruefalsefalsefalse13", links(state(5, 65, 8)));
        // Clears x 4 to 6 on row 65, so test 2 starts with only the boards it sets itself.
        for (int x = 4; x <= 6; x++) {
            game.server.overworld().setBlockAndUpdate(new BlockPos(x, 65, 8),
                    Blocks.AIR.defaultBlockState());
        }
        for (String f : List.of("blockstates/bounty_board.json", "models/block/bounty_board.json",
                "models/item/bounty_board.json", "lang/en_us.json", "textures/gui/bounty/cork.png",
                "textures/gui/bounty/frame_h.png", "textures/gui/bounty/frame_v.png",
                "textures/gui/bounty/plate.png", "textures/gui/bounty/seal_needs.png",
                "textures/gui/bounty/wax_seal_anvil.png")) {
            // Each asset is looked up on the classpath under the mod's assets folder, and the file
            // name is the failure message.
            assertNotNull(getClass().getResource("/assets/zentetra_menu_expander/" + f), f);
        }
    }

    @Test
    @Order(2)
    void rightClickAsksEachSourceInTurn() {
        // in lies inside the launcher's village and out far from it, so BOUNTIES answers the first
        // with a view and the second with null.
        BlockPos in = new BlockPos(5, 65, 8), out = new BlockPos(200, 65, 200);
        board(in);
        board(out);
        // No source is registered yet, so the board's first answer is the gray notice that a
        // server-side source is needed.
        Component none = use(in).get(0);
        assertEquals("This board needs ZenteTra Additions on the server to show bounties.",
                none.getString());
        assertEquals(ChatFormatting.GRAY.getColor(), none.getStyle().color());
        // A source that throws on both calls is registered ahead of BOUNTIES; the checks below
        // pass only if a throwing source doesn't stop the board from asking the next one.
        MenuExpanderApi.bountySource(new BountySource() {
            public View view(ServerPlayer p, BlockPos pos) {
                throw new IllegalStateException("broken");
            }

            public String act(ServerPlayer p, BlockPos pos, int id, String verb) {
                throw new IllegalStateException("broken");
            }
        });
        MenuExpanderApi.bountySource(BOUNTIES);
        // BOUNTIES answers null for the board outside the village, so the player gets the yellow
        // hint instead of the screen.
        Component declined = use(out).get(0);
        assertEquals("Put the bounty board in a village (near its bell or Town Hall) to see its"
                + " bounties.", declined.getString());
        assertEquals(ChatFormatting.YELLOW.getColor(), declined.getStyle().color());
        // Inside the village the view opens BountyBoardScreen, and the view's pinned line shows up
        // among the printed lines.
        List<String> shown = game.line("use 5 65 8");
        assertTrue(game.mc.screen instanceof BountyBoardScreen, String.join("\n", shown));
        assertTrue(shown.contains("  Pinned by the mayor"), String.join("\n", shown));
        game.line("close");
        // Only the outside board is removed; the board at 5 65 8 stays for tests 3 and 4.
        game.server.overworld().setBlockAndUpdate(out, Blocks.AIR.defaultBlockState());
    }

    /** Draws the open screen, pointer off it. */
    private GuiGraphics frame() {
        GuiGraphics g = new GuiGraphics();
        // Rendered with the pointer at -1, -1 so nothing is hovered and no tooltip is drawn; the
        // recorded texts give every label's position.
        game.mc.screen.render(g, -1, -1, 0);
        return g;
    }

    private GuiGraphics.Text text(String s) {
        // Takes the first drawn text equal to s, and throws when no text matches.
        return frame().texts().stream().filter(t -> t.text().equals(s)).findFirst().orElseThrow();
    }

    /** Clicks (or hovers) dx, dy from the top left of the text s. */
    private List<String> at(String how, String s, int dx, int dy) {
        GuiGraphics.Text t = text(s);
        // Turns a label's top-left corner plus dx, dy into the screen coordinates the launcher's
        // click or hover line expects.
        return game.line(how + " " + (t.x() + dx) + " " + (t.y() + dy));
    }

    private long columns() {
        // Note titles in one column share an x, so the count of distinct x values among the "Task
        // #" texts is the number of columns.
        return frame().texts().stream().filter(t -> t.text().startsWith("Task #"))
                .map(GuiGraphics.Text::x).distinct().count();
    }

    private static void has(List<String> out, String s) {
        // Printed screen lines start with two spaces, so "  " + s must match a whole line, not
        // just part of one.
        assertTrue(out.contains("  " + s), s + " in\n" + String.join("\n", out));
    }

    @Test
    @Order(3)
    void boardScreenShowsNotesStampsAndSendsActs() {
        // A reward detail naming minecraft:bread with count 3, which the hover below shows as the
        // tooltip "Bread".
        BountySource.Details bread = new BountySource.Details(0, false, "", -1, -1, 0,
                "minecraft:bread", 3, 0, "", "", "");
        BOUNTIES.notes.add(new BountySource.Note(1, "Food", "Task #1", "The baker is out",
                "3 bread", 0, false, "", bread));
        // The title is long enough to be cut on the card; the hover below shows it in full, its
        // lines joined with " / ".
        BOUNTIES.notes.add(new BountySource.Note(2, "Supply", "Task #2 bring ten planks of oak"
                + " to the builder at the new house", "Why", "Coins", 1, true, "1/3"));
        BOUNTIES.notes.add(new BountySource.Note(3, "Homes", "Task #3", "Why", "Coins", 2, false,
                "", new BountySource.Details(2, false, "", -1, -1, 0, "", 0, 0, "", "", "",
                        "build", "Build it")));
        // Adds ids 4 to 30, making 30 notes in all, although the scroll check below finds Task #24
        // as the last one shown and no Task #25.
        for (int i = 4; i <= 30; i++) {
            BOUNTIES.notes.add(new BountySource.Note(i, "Tools", "Task #" + i, "Why", "Coins",
                    i % 2 == 0 ? 0 : 3, false, "Taken by Bob"));
        }
        List<String> out = game.line("use 5 65 8");
        for (String s : List.of("Village bounties", "Trusted", "30 / 50 to Honoured", "2/3",
                "Yours", "ACCEPT", "HAND IN", "DROP", "Build it", "Urgent!", "Close")) {
            has(out, s);
        }
        // Columns follow the screen width: 2 at the starting size, 3 at 600 wide, 1 at 200 wide,
        // and the size is then set back to 427 by 240 for the clicks that follow.
        assertEquals(2, columns());
        game.mc.screen.resize(game.mc, 600, 400);
        assertEquals(3, columns());
        game.mc.screen.resize(game.mc, 200, 240);
        assertEquals(1, columns());
        game.mc.screen.resize(game.mc, 427, 240);
        // Tooltips: the envelope, the reward item, the full text of a cut note.
        has(at("hover", "Yours", 2, 2), "[tooltip] Show only the bounties you've taken");
        has(at("hover", "Task #1", 9, 58), "[tooltip] Bread");
        has(at("hover", "Task #2 bring ten", 30, 15), "[tooltip] Task #2 bring ten planks of oak"
                + " to / the builder at the new house / Why / Coins");
        // The wheel scrolls to the last of the 24 notes sent.
        out = game.line("scroll 200 120 -100");
        has(out, "Task #24");
        assertFalse(out.contains("  Task #1") || out.contains("  Task #25"));
        // Scrolls back up, so note 1's ACCEPT stamp is on screen for the click below.
        game.line("scroll 200 120 100");
        // A stamp acts through the source and the board reopens with its message.
        has(at("click", "ACCEPT", 2, 3), "Done: accept 1");
        assertEquals(List.of("1 accept"), BOUNTIES.acts);
        game.line("click Close");
        assertNull(game.mc.screen);
    }

    @Test
    @Order(4)
    void filterOutlivesAReopenAndFarGoneOrUnknownActsAreIgnored() {
        game.line("use 5 65 8");
        // The Yours filter changes the heading to "Your bounties", and note 1 drops out of the
        // list.
        List<String> out = at("click", "Yours", 2, 2);
        has(out, "Your bounties");
        assertFalse(out.contains("  Task #1"));
        out = at("click", "HAND IN", 2, 3);
        has(out, "Done: handin 2");
        // After the hand-in the board reopens still filtered, so the filter outlives the reopen.
        has(out, "Your bounties");
        // Counts the acts so far; none of the next three clicks may reach the source: Build it,
        // DROP from 5.5 65 17.5, and DROP after the board is removed.
        int acts = BOUNTIES.acts.size();
        at("click", "Build it", 2, 3);
        game.line("tp 5.5 65 17.5");
        at("click", "DROP", 2, 3);
        game.line("tp 3.5 65 3.5");
        game.server.overworld().setBlockAndUpdate(new BlockPos(5, 65, 8),
                Blocks.AIR.defaultBlockState());
        at("click", "DROP", 2, 3);
        board(new BlockPos(5, 65, 8));
        assertEquals(acts, BOUNTIES.acts.size());
        at("click", "DROP", 2, 3);
        // With the board back at 5 65 8 and the player back at 3.5 65 3.5, the same DROP click
        // reaches the source exactly once.
        assertEquals(acts + 1, BOUNTIES.acts.size());
        game.line("close");
    }
}
