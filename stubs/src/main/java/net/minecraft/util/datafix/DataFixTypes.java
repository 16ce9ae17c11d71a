/*
 * Stand-in for Minecraft's DataFixTypes (net.minecraft.util.datafix): which upgrader old saved
 * data goes through. Written from the mod's calls, which pass null (SavedData.Factory).
 */
package net.minecraft.util.datafix;

/** Kinds of saved data that can be upgraded; the stand-in upgrades nothing. */
public enum DataFixTypes {
}
