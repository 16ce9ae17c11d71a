/*
 * Stand-in for ZenteTra's BuildingSpace (com.alex.test.village.building): how much room a
 * building's floor gives. Written from the mod's calls.
 */
package com.alex.test.village.building;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/** A tile with 3 free blocks above gives 3 space, with 2 half that; a villager takes 12. */
public final class BuildingSpace {

    public record Result(float space, int fits, int lowTiles) {
    }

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
        return new Result(space, (int) (space / 12), low);
    }

    private BuildingSpace() {
    }
}
