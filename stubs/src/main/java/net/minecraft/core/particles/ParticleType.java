/*
 * Stand-in for Minecraft's ParticleType (net.minecraft.core.particles). Written from the mod's
 * calls.
 */
package net.minecraft.core.particles;

/** A kind of particle; compared by identity. */
public class ParticleType<T extends ParticleOptions> {
    private final String name;

    protected ParticleType(String name) { this.name = name; }

    @Override
    public String toString() { return "minecraft:" + name; }
}
