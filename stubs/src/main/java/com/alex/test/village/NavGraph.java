/*
 * Stand-in for ZenteTra's NavGraph (com.alex.test.village): whether a villager can stand at a
 * position, judged from the blocks around it. Written from the mod's calls.
 */
package com.alex.test.village;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;

/** Standing tests for villager walking. */
public final class NavGraph {

    /** Solid below, feet and head free, no side dropping 3+ blocks; walkable = all three. */
    public record StandingCandidate(boolean walkable, boolean surface, boolean headroom,
                                    boolean ledgeSafe) {
    }

    public static StandingCandidate standingCandidate(ServerLevel level, BlockPos pos) {
        boolean surface = solid(level, pos.below());
        boolean headroom = !solid(level, pos) && !solid(level, pos.above());
        boolean ledge = true;
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos n = pos.relative(d);
            if (!solid(level, n) && !solid(level, n.below()) && !solid(level, n.above(-2))
                    && !solid(level, n.above(-3))) {
                ledge = false;
            }
        }
        return new StandingCandidate(surface && headroom && ledge, surface, headroom, ledge);
    }

    private static boolean solid(ServerLevel level, BlockPos p) {
        return level.getBlockState(p).blocksMotion();
    }

    private NavGraph() {
    }
}
