/*
 * Stand-in for Minecraft's SimpleSoundInstance (net.minecraft.client.resources.sounds): a sound
 * event at a pitch. Written from the mod's calls.
 */
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/** A sound event played at a pitch. */
public class SimpleSoundInstance implements SoundInstance {
    private final SoundEvent sound;

    /** A sound event at a pitch (the pitch is not kept: nothing is heard here). */
    public SimpleSoundInstance(SoundEvent sound, float pitch) {
        this.sound = sound;
    }

    /** The sound event's id. */
    public ResourceLocation getLocation() {
        return sound.location();
    }

    /** A GUI sound (not placed in the world). */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) {
        return new SimpleSoundInstance(sound, pitch);
    }
}
