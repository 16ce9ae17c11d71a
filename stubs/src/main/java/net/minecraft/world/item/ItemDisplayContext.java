/*
 * Stand-in for Minecraft's ItemDisplayContext (net.minecraft.world.item): where an item model is
 * drawn. Written from the mod's calls.
 */
package net.minecraft.world.item;

/** The place an item is rendered in. */
public enum ItemDisplayContext {
    NONE
}
