/*
 * Stand-in for Minecraft's RandomSource (net.minecraft.util): a random number source. Written
 * from the mod's calls.
 */
package net.minecraft.util;

import java.util.Random;

/** Random numbers. */
public interface RandomSource {
    /** A number from 0 (inclusive) to bound (exclusive). */
    int nextInt(int bound);

    /** A new source, seeded from the clock. */
    static RandomSource create() {
        Random random = new Random();
        return random::nextInt;
    }
}
