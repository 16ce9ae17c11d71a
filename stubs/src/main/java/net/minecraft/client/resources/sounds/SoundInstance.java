/*
 * Stand-in for Minecraft's SoundInstance (net.minecraft.client.resources.sounds): one sound to
 * play. Written from the mod's calls.
 */
package net.minecraft.client.resources.sounds;

/** A sound to play. */
public interface SoundInstance {
}
