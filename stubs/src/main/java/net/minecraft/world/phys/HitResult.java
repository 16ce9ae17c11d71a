/*
 * Stand-in for Minecraft's HitResult (net.minecraft.world.phys): where a look or click landed.
 * Written from the mod's calls.
 */
package net.minecraft.world.phys;

/** A hit at a point in the world (the point is taken but not kept). */
public abstract class HitResult {

    protected HitResult(Vec3 location) {
    }

    /** The kinds of hit. */
    public enum Type {
        MISS,
        BLOCK,
        ENTITY
    }
}
