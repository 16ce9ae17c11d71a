/*
 * Stand-in for Minecraft's HitResult (net.minecraft.world.phys): where a look or click landed.
 * Written from the mod's calls.
 */
package net.minecraft.world.phys;

/** A hit at a point in the world. */
public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    public Vec3 getLocation() {
        return location;
    }

    /** What kind of thing was hit. */
    public abstract Type getType();

    /** The kinds of hit. */
    public enum Type {
        MISS,
        BLOCK,
        ENTITY
    }
}
