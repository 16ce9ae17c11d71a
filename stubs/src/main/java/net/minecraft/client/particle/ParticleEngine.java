/*
 * Stand-in for Minecraft's ParticleEngine (net.minecraft.client.particle): makes the particles
 * the client level asks for. Nothing is drawn. Written from the mod's calls (PhotoParticlesMixin
 * targets createParticle).
 */
package net.minecraft.client.particle;

import net.minecraft.core.particles.ParticleOptions;

/** Creates the client's particles. */
public class ParticleEngine {
    /** Makes a particle of {@code options} at (x, y, z) moving by (dx, dy, dz). */
    public Particle createParticle(ParticleOptions options, double x, double y, double z,
            double dx, double dy, double dz) {
        return new Particle(options, x, y, z, dx, dy, dz);
    }
}
