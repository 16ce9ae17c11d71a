/*
 * Stand-in for Minecraft's InteractionHand (net.minecraft.world): which hand a player uses.
 * Written from the mod's calls.
 */
package net.minecraft.world;

/** The hand an interaction is made with. */
public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
