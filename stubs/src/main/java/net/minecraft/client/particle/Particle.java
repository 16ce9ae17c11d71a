/*
 * Stand-in for Minecraft's Particle (net.minecraft.client.particle): one particle shown in the
 * client level. Written from the mod's calls.
 */
package net.minecraft.client.particle;

import net.minecraft.core.particles.ParticleOptions;

/** A particle: its options, position and motion. */
public class Particle {
    protected final ParticleOptions options;
    protected double x;
    protected double y;
    protected double z;
    protected double xd;
    protected double yd;
    protected double zd;

    public Particle(ParticleOptions options, double x, double y, double z, double xd, double yd,
            double zd) {
        this.options = options;
        this.x = x;
        this.y = y;
        this.z = z;
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
    }
}
