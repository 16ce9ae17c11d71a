/*
 * Stand-in for Minecraft's ParticleOptions (net.minecraft.core.particles): what a particle to
 * spawn is. Written from the mod's calls.
 */
package net.minecraft.core.particles;

/** A particle to spawn, of some type. */
public interface ParticleOptions {
    ParticleType<?> getType();
}
