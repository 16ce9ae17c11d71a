/*
 * Stand-in for Minecraft's DeltaTracker (net.minecraft.client): how far the frame being drawn is
 * between two game ticks. Written from the mod's calls.
 */
package net.minecraft.client;

/** The partial tick of a frame. */
@FunctionalInterface
public interface DeltaTracker {
    /** A frame drawn exactly at a tick's end. */
    DeltaTracker ONE = runsNormally -> 1.0F;

    /** Fraction of a tick since the last one, 0 to 1. */
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
