/*
 * Stand-in for ZenteTra's LumberjackBigTrees (com.alex.test.village.villagers.lumberjack): big
 * trees need a good axe. Written from the mod's calls.
 */
package com.alex.test.village.villagers.lumberjack;

import com.alex.test.entity.NpcEntity;

import net.minecraft.nbt.CompoundTag;

/** Big-tree rules, from brain data. */
public final class LumberjackBigTrees {

    /** Its "BigTreeAxeWaitUntil" tick is still ahead. */
    public static boolean waitingForAxe(NpcEntity npc, long now) {
        return npc.getBrainData().getLong("BigTreeAxeWaitUntil") > now;
    }

    /** "bigTreeAxes" in "LumberjackSettings", on unless set off. */
    public static boolean bigTreeAxeAllowed(NpcEntity npc) {
        CompoundTag s = npc.getBrainData().getCompound("LumberjackSettings");
        return !s.contains("bigTreeAxes") || s.getBoolean("bigTreeAxes");
    }

    private LumberjackBigTrees() {
    }
}
