/*
 * Stand-in for Minecraft's SoundManager (net.minecraft.client.sounds): plays sounds. There is no
 * audio here, so playing does nothing. Written from the mod's calls.
 */
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

/** Plays sounds (silently here). */
public class SoundManager {
    /** Plays {@code sound} (no audio here). */
    public void play(SoundInstance sound) {
    }
}
