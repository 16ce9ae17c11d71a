/*
 * Stand-in for ZenteTra's HungerSystem (com.alex.test.village.stats): when hunger is low or
 * critical. Written from the mod's calls.
 */
package com.alex.test.village.stats;

/**
 * Hunger thresholds.
 *
 * @param critical at or below this a villager is starving
 * @param low      at or below this it is hungry
 */
public record HungerSystem(int critical, int low) {

    /** The village rules: starving at 3, hungry at 8. */
    public static final HungerSystem DEFAULT = new HungerSystem(3, 8);

    public boolean isCritical(VillagerStats s) {
        return s.hunger() <= critical;
    }

    public boolean isLow(VillagerStats s) {
        return s.hunger() <= low;
    }
}
