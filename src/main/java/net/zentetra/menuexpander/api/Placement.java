/*
 * Gives mods a static front for a block placement preview. start hands the blocks, an optional
 * turn count and a Handler to PlacementNet. The Handler's check returns a Verdict for a desk
 * position and turn count, and confirm applies it. end stops a placement for the player, and
 * canShow asks PlacementNet whether one can be shown.
 */
package net.zentetra.menuexpander.api;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.zentetra.menuexpander.placement.PlacementNet;

public final class Placement {

    private Placement() {}

    public record Block(int x, int y, int z, BlockState state) {}

    public record Verdict(boolean ok, String message, List<BlockPos> bad, List<BlockPos> swaps) {}

    public interface Handler {
        /**
         * Lists the positions at fault in bad, and the positions to be swapped in swaps.
         */
        Verdict check(ServerPlayer player, BlockPos deskPos, int turns);
        void confirm(ServerPlayer player, BlockPos deskPos, int turns);
        /**
         * Does nothing unless overridden.
         */
        default void cancelled(ServerPlayer player) {}
    }

    public static void start(ServerPlayer player, String title, List<Block> blocks, @Nullable Integer turns,
                             Handler handler) {
        PlacementNet.start(player, title, blocks, turns, handler);
    }

    public static void end(ServerPlayer player) {
        // Always passes false to PlacementNet.end.
        PlacementNet.end(player, false);
    }

    public static boolean canShow(ServerPlayer player) {
        return PlacementNet.canShow(player);
    }
}
