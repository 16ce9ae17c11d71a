/*
 * Stand-in for ZenteTra's GuardSettings (com.alex.test.village.villagers.guard.settings): a
 * guard's settings, kept in its brain data under "GuardSettings". Written from the mod's calls.
 */
package com.alex.test.village.villagers.guard.settings;

import com.alex.test.entity.NpcEntity;

import net.minecraft.nbt.CompoundTag;

/**
 * A guard's (or any defender's) settings.
 *
 * @param tag the brain-data entry "GuardSettings"
 */
public record GuardSettings(CompoundTag tag) {

    /** This villager's guard settings. */
    public static GuardSettings of(NpcEntity npc) {
        return new GuardSettings(npc.getBrainData().getCompound("GuardSettings"));
    }

    /** Whether it patrols only at night (key "patrolAtNightOnly", off by default). */
    public boolean patrolAtNightOnly() {
        return tag.getBoolean("patrolAtNightOnly");
    }
}
