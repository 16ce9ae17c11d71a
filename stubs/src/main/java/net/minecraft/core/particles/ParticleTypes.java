/*
 * Stand-in for Minecraft's ParticleTypes (net.minecraft.core.particles). Written from the mod's
 * calls (PhotoMode's hidden particles).
 */
package net.minecraft.core.particles;

/** The particle types the mod names. */
public final class ParticleTypes {
    public static final SimpleParticleType ENTITY_EFFECT = new SimpleParticleType("entity_effect");
    public static final SimpleParticleType EFFECT = new SimpleParticleType("effect");
    public static final SimpleParticleType INSTANT_EFFECT =
            new SimpleParticleType("instant_effect");
    public static final SimpleParticleType HAPPY_VILLAGER =
            new SimpleParticleType("happy_villager");
    public static final SimpleParticleType ANGRY_VILLAGER =
            new SimpleParticleType("angry_villager");
    public static final SimpleParticleType HEART = new SimpleParticleType("heart");

    private ParticleTypes() {}
}
