/*
 * Stand-in for ZenteTra's VillagerRegistry (com.alex.test.village.villagers.registry): when each
 * job works. Written from the mod's calls.
 */
package com.alex.test.village.villagers.registry;

import com.alex.test.village.brain.Activity;
import com.alex.test.village.brain.VillagerBrain;
import com.alex.test.village.villagers.cleric.ClericProfession;
import com.alex.test.village.villagers.core.Profession;
import com.alex.test.village.villagers.guard.settings.GuardSettings;

/** Job rules. */
public final class VillagerRegistry {

    /**
     * Whether the job is on shift now. Jobless villagers and children never work; defenders work
     * the night shift when set to (clerics by their Night shift setting, others by GuardSettings),
     * else the day like everyone else.
     */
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
