/*
 * Stand-in for Minecraft's MobEffectInstance (net.minecraft.world.effect): an effect with a
 * duration and strength. Written from the mod's calls.
 */
package net.minecraft.world.effect;

import java.util.Objects;

import net.minecraft.core.Holder;

/** An effect applied for a number of ticks at an amplifier (0 is level I). */
public class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private final int duration;
    private final int amplifier;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    /** Length in ticks. */
    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }

    /** Equal when the effects, durations and amplifiers are. */
    @Override
    public boolean equals(Object o) {
        return o instanceof MobEffectInstance i && i.effect.value().equals(effect.value())
                && i.duration == duration && i.amplifier == amplifier;
    }

    @Override
    public int hashCode() {
        return Objects.hash(effect.value(), duration, amplifier);
    }
}
