/*
 * Issue 7, job 5: the placement preview, through the API, PlacementNet and PlacementClient.
 */
package net.zentetra.menuexpander.villager;

import static net.zentetra.menuexpander.villager.PresetsTest.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.zentetra.menuexpander.api.Placement;
import net.zentetra.menuexpander.client.PlacementClient;
import net.zentetra.menuexpander.placement.PlacementNet;

import org.junit.jupiter.api.Test;

import standin.Launcher;

/**
 * Drives the placement preview end to end: Placement.start opens it, PlacementClient holds what is
 * drawn, PlacementNet carries checks back, and a recording Handler shows which calls reached the
 * server and in what order.
 */
class PlacementTest {
    private final Launcher game = Launcher.get();

    /** A calling mod's handler: fits unless told otherwise; keeps what it was asked. */
    static final class Handler implements Placement.Handler {
        /**
         * Each callback adds one line with anchor and turns, so a test can assert the exact
         * sequence, such as "check 3,65,6 1" then "confirm 3,65,6 1".
         */
        final List<String> calls = new ArrayList<>();
        boolean ok = true;

        @Override
        public Placement.Verdict check(ServerPlayer p, BlockPos at, int turns) {
            calls.add("check " + at.getX() + "," + at.getY() + "," + at.getZ() + " " + turns);
            // A fitting verdict lists no bad blocks, and a blocked one marks the anchor itself as
            // bad. Either way the block above the anchor is in the fourth list, which the first
            // test reads back as the client's "swaps" set.
            return new Placement.Verdict(ok, ok ? "Fits" : "Blocked", ok ? List.of() : List.of(at),
                    List.of(at.above()));
        }

        @Override
        public void confirm(ServerPlayer p, BlockPos at, int turns) {
            calls.add("confirm " + at.getX() + "," + at.getY() + "," + at.getZ() + " " + turns);
        }

        @Override
        public void cancelled(ServerPlayer p) {
            calls.add("cancelled");
        }
    }

    /**
     * Opens a two-block preview, with planks at the anchor and a chest one block toward negative
     * z, so the client holds 2 block states. Null turns still give checks with 0 turns.
     */
    private Handler start(Integer turns) {
        Handler h = new Handler();
        Placement.start(game.player, "Hut", List.of(new Placement.Block(0, 0, 0,
                Blocks.OAK_PLANKS.defaultBlockState()), new Placement.Block(0, 0, -1,
                Blocks.CHEST.defaultBlockState())), turns, h);
        return h;
    }

    /** PlacementClient's state for the open preview (drawn each frame, kept nowhere else). */
    private static Object client(String field) throws ReflectiveOperationException {
        Field f = PlacementClient.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    /**
     * The anchor that every check in these tests reports after the player looks at block 3,64,7,
     * packed to match the client's position sets.
     */
    private static final long AT = new BlockPos(3, 65, 6).asLong();

    @Test
    void previewChecksWhereThePlayerAimsTurnsAndPlacesOnAConfirmTheHandlerStillAccepts()
            throws ReflectiveOperationException {
        assertTrue(Placement.canShow(game.player));
        Handler h = start(0);
        assertEquals(2, ((BlockState[]) client("states")).length);
        // Aiming and letting two ticks pass makes the client send its first check, with 0 turns,
        // and the verdict comes back as a chat line.
        List<String> out = new ArrayList<>(game.line("look 3 64 7"));
        out.addAll(game.line("tick 2"));
        has(out, "[chat] Hut  Fits");
        game.line("sneak on");
        // Scrolling while sneaking turns the preview once, so the check after the next two ticks
        // reports 1 turn.
        game.line("scroll 10 10 1");
        game.line("sneak off");
        game.line("tick 2");
        h.ok = false;
        // Use checks again before placing. A blocked verdict keeps the preview open and fills the
        // client's bad and swaps sets from the verdict's lists.
        has(game.line("use"), "[chat] Hut  Blocked");
        assertEquals(Set.of(AT), client("bad"));
        assertEquals(Set.of(BlockPos.of(AT).above().asLong()), client("swaps"));
        h.ok = true;
        // This time the check fits, so the handler gets confirm and the preview closes. The attack
        // that follows adds no "cancelled".
        game.line("use");
        game.line("attack");
        assertEquals(List.of("check 3,65,6 0", "check 3,65,6 1", "check 3,65,6 1", "check 3,65,6 1",
                "confirm 3,65,6 1"), h.calls);
        assertNull(client("states"));
    }

    @Test
    void stopEndNewStartAndLogoutEachEndTheSessionAsPlacementNetSays()
            throws ReflectiveOperationException {
        game.line("look 3 64 7");
        Handler h = start(null);
        game.line("attack");
        assertEquals(List.of("cancelled"), h.calls);
        assertNull(client("states"));
        h = start(null);
        // Ending through the API closes the client's preview but, as a later assertion shows,
        // calls nothing on the handler.
        Placement.end(game.player);
        assertNull(client("states"));
        Handler next = start(null);
        game.line("tick 3");
        assertEquals(List.of(), h.calls);
        h = next;
        // Starting again while a session is open cancels that session, after the one check it had.
        next = start(null);
        assertEquals(List.of("check 3,65,6 0", "cancelled"), h.calls);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(game.player));
        assertEquals(List.of("cancelled"), next.calls);
        assertNull(client("states"));
    }

    @Test
    void checksNeedTurnsAllowedTwoTicksApartAndANearAnchor() throws ReflectiveOperationException {
        game.line("look 3 64 7");
        Handler h = start(null);
        try {
            game.line("sneak on");
            game.line("scroll 10 10 1");
            game.line("sneak off");
            game.line("tick 2");
            int session = (int) client("session");
            // The only manual check the handler receives: 2 turns at an anchor one block from the
            // usual one.
            PacketDistributor.sendToServer(new PlacementNet.Check(session, new BlockPos(3, 65, 5), 2));
            // Sent in the same tick as the accepted check, so it is dropped.
            PacketDistributor.sendToServer(new PlacementNet.Check(session, new BlockPos(3, 65, 7), 2));
            game.line("tick 2");
            // An anchor far from the player, here with 3 turns, is dropped too.
            PacketDistributor.sendToServer(new PlacementNet.Check(session, new BlockPos(3, 65, 99), 3));
            game.line("tick 2");
            // A session number other than the open one is dropped.
            PacketDistributor.sendToServer(new PlacementNet.Check(session + 1, BlockPos.of(AT), 3));
            game.line("tp 120 65 3");
            game.line("use");
            assertEquals(List.of("check 3,65,6 0", "check 3,65,5 2"), h.calls);
        } finally {
            // Puts the player back and ends the session even after a failed assertion, so later
            // tests start at the same spot with no preview open.
            game.line("tp 3.5 65 3.5");
            Placement.end(game.player);
        }
    }
}
