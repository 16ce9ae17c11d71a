/*
 * Stand-in for Minecraft's SimpleParticleType (net.minecraft.core.particles): a particle type
 * with no options, which is its own options. Written for ParticleTypes.
 */
package net.minecraft.core.particles;

/** A particle type that needs no options. */
public class SimpleParticleType extends ParticleType<SimpleParticleType>
        implements ParticleOptions {
    public SimpleParticleType(String name) { super(name); }

    @Override
    public SimpleParticleType getType() { return this; }
}
