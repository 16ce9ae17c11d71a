/*
 * Stand-in for ZenteTra's VillagerStats (com.alex.test.village.stats): a villager's needs.
 * Written from the mod's calls.
 */
package com.alex.test.village.stats;

/** A villager's needs: hunger from 0 (starving) to 20 (full). */
public class VillagerStats {

    private int hunger = 20;

    public int hunger() {
        return hunger;
    }

    /** Sets hunger, kept within 0..20. */
    public void setHunger(int value) {
        hunger = Math.max(0, Math.min(20, value));
    }

    /** The rules that judge its hunger. */
    public HungerSystem hungerRules() {
        return HungerSystem.DEFAULT;
    }
}
