/*
 * Stand-in for Minecraft's BlockHitResult (net.minecraft.world.phys): a click on a block face.
 * Written from the mod's calls.
 */
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/** A hit on one face of a block. */
public class BlockHitResult extends HitResult {
    private final Direction direction;
    private final BlockPos blockPos;
    private boolean miss;

    public BlockHitResult(Vec3 location, Direction direction, BlockPos blockPos, boolean inside) {
        super(location);
        this.direction = direction;
        this.blockPos = blockPos;
    }

    public BlockPos getBlockPos() {
        return blockPos;
    }

    /** The face that was hit. */
    public Direction getDirection() {
        return direction;
    }

    /** BLOCK, or MISS for a miss made with {@link #miss}. */
    public Type getType() {
        return miss ? Type.MISS : Type.BLOCK;
    }

    /** A hit that landed on nothing, reported at a point. */
    public static BlockHitResult miss(Vec3 location, Direction direction, BlockPos pos) {
        BlockHitResult r = new BlockHitResult(location, direction, pos, false);
        r.miss = true;
        return r;
    }
}
