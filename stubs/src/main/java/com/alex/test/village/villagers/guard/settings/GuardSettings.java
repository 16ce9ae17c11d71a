/*
 * Stand-in for ZenteTra's GuardSettings (com.alex.test.village.villagers.guard.settings).
 * Written from the mod's calls.
 */
package com.alex.test.village.villagers.guard.settings;

import com.alex.test.entity.NpcEntity;

import net.minecraft.nbt.CompoundTag;

/** A defender's settings: brain data "GuardSettings". */
public record GuardSettings(CompoundTag tag) {

    public static GuardSettings of(NpcEntity npc) {
        return new GuardSettings(npc.getBrainData().getCompound("GuardSettings"));
    }

    public boolean patrolAtNightOnly() {
        return tag.getBoolean("patrolAtNightOnly");
    }
}
