/*
 * Stand-in for Minecraft's HolderLookup (net.minecraft.core). Written from the mod's calls,
 * which only pass a Provider along (SavedData save and load).
 */
package net.minecraft.core;

/** Look-ups of registry entries. */
public interface HolderLookup {
    /** Gives access to registries (see RegistryAccess). */
    interface Provider {
    }
}
