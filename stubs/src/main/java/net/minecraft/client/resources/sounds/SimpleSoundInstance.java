/*
 * Stand-in for Minecraft's SimpleSoundInstance (net.minecraft.client.resources.sounds): a sound
 * event at a pitch. Written from the mod's calls.
 */
package net.minecraft.client.resources.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/** A sound event played at a pitch. */
public class SimpleSoundInstance implements SoundInstance {
    private final SoundEvent sound;
    private final float pitch;

    public SimpleSoundInstance(SoundEvent sound, float pitch) {
        this.sound = sound;
        this.pitch = pitch;
    }

    /** The sound event's id. */
    public ResourceLocation getLocation() {
        return sound.location();
    }

    /** A GUI sound (not placed in the world). */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) {
        return new SimpleSoundInstance(sound, pitch);
    }

    /** A GUI sound (not placed in the world). */
    public static SimpleSoundInstance forUI(Holder<SoundEvent> sound, float pitch) {
        return forUI(sound.value(), pitch);
    }
}
