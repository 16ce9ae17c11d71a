/*
 * Stand-in for ZenteTra's VillagerStats (com.alex.test.village.stats): a villager's needs.
 * Written from the mod's calls.
 */
package com.alex.test.village.stats;

/** Hunger from 0 (starving) to 20 (full). */
public class VillagerStats {

    private int hunger = 20;

    public int hunger() {
        return hunger;
    }

    public void setHunger(int value) {
        hunger = value;
    }

    public HungerSystem hungerRules() {
        return HungerSystem.DEFAULT;
    }
}
