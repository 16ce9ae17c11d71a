/*
 * Stand-in for ZenteTra's HungerSystem (com.alex.test.village.stats): hunger thresholds.
 * Written from the mod's calls.
 */
package com.alex.test.village.stats;

/** Starving at or below {@code critical}, hungry at or below {@code low}. */
public record HungerSystem(int critical, int low) {

    public static final HungerSystem DEFAULT = new HungerSystem(3, 8);

    public boolean isCritical(VillagerStats s) {
        return s.hunger() <= critical;
    }

    public boolean isLow(VillagerStats s) {
        return s.hunger() <= low;
    }
}
