/*
 * Stand-in for ZenteTra's BuildingSpace (com.alex.test.village.building): how much room a
 * building's floor gives. Written from the mod's calls.
 */
package com.alex.test.village.building;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Room measurement: a floor tile with 3 free blocks above it gives 3 space, one with only 2 gives
 * half that; each villager takes 12.
 */
public final class BuildingSpace {

    /** Space each villager takes. */
    public static final int PER_VILLAGER = 12;

    /**
     * A measurement.
     *
     * @param space    the summed tile space
     * @param fits     villagers that fit at once: space / 12, rounded down
     * @param lowTiles tiles whose ceiling is only 2 blocks high
     */
    public record Result(float space, int fits, int lowTiles) {
    }

    /** Measures the given floor tiles in the level. */
    public static Result measure(ServerLevel level, Set<BlockPos> tiles) {
        float space = 0;
        int low = 0;
        for (BlockPos t : tiles) {
            int free = 0;
            while (free < 3 && !level.getBlockState(t.above(free)).blocksMotion()) free++;
            if (free == 3) {
                space += 3;
            } else if (free == 2) {
                space += 1.5F;
                low++;
            }
        }
        return new Result(space, (int) (space / PER_VILLAGER), low);
    }

    private BuildingSpace() {
    }
}
