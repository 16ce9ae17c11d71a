/*
 * Stand-in for ZenteTra's VillagerRegistry (com.alex.test.village.villagers.registry).
 * Written from the mod's calls.
 */
package com.alex.test.village.villagers.registry;

import com.alex.test.village.brain.Activity;
import com.alex.test.village.brain.VillagerBrain;
import com.alex.test.village.villagers.cleric.ClericProfession;
import com.alex.test.village.villagers.core.Profession;
import com.alex.test.village.villagers.guard.settings.GuardSettings;

/** When each job works. */
public final class VillagerRegistry {

    /** Never for NONE/CHILD; by day, or by night for defenders set to the night shift. */
    public static boolean shouldWorkNow(Profession p, Activity.Context ctx) {
        if (p == null || p == Profession.NONE || p == Profession.CHILD) return false;
        boolean day = VillagerBrain.isWorkHours(ctx);
        if (!p.isDefender()) return day;
        boolean night = p == Profession.CLERIC ? ClericProfession.worksNightShift(ctx.npc())
                : GuardSettings.of(ctx.npc()).patrolAtNightOnly();
        return night != day;
    }

    private VillagerRegistry() {
    }
}
