/*
 * Stand-in for Minecraft's Particle (net.minecraft.client.particle): one particle shown in the
 * client level. Written from the mod's calls.
 */
package net.minecraft.client.particle;

import net.minecraft.core.particles.ParticleOptions;

/** A particle (its options, position and motion are taken but not kept). */
public class Particle {

    public Particle(ParticleOptions options, double x, double y, double z, double xd, double yd,
            double zd) {
    }
}
