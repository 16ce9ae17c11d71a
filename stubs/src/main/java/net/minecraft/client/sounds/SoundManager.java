/*
 * Stand-in for Minecraft's SoundManager (net.minecraft.client.sounds): plays sounds. There is no
 * audio here, so playing only keeps the sounds played. Written from the mod's calls.
 */
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

/** Plays sounds (silently here). */
public class SoundManager {
    /** The sounds played, oldest first. */
    public final List<SoundInstance> played = new ArrayList<>();

    /** Plays {@code sound} (no audio here: it is kept in {@link #played}). */
    public void play(SoundInstance sound) {
        played.add(sound);
    }
}
