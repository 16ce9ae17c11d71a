/*
 * Stand-in for Minecraft's SoundEvent (net.minecraft.sounds): a sound that can be played. Written
 * from the mod's calls.
 */
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** A sound, named by its id. */
public record SoundEvent(ResourceLocation location) {
}
