/*
 * Stand-in for Minecraft's Tag (net.minecraft.nbt): a value of saved data. Written from the mod's
 * calls.
 */
package net.minecraft.nbt;

/** A saved-data value that can be copied. */
public interface Tag {
    Tag copy();
}
