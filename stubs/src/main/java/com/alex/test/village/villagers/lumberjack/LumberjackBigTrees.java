/*
 * Stand-in for ZenteTra's LumberjackBigTrees (com.alex.test.village.villagers.lumberjack): big
 * 2x2 trees, which need a good axe. Written from the mod's calls.
 */
package com.alex.test.village.villagers.lumberjack;

import com.alex.test.entity.NpcEntity;

import net.minecraft.nbt.CompoundTag;

/** Big-tree rules, read from the lumberjack's brain data. */
public final class LumberjackBigTrees {

    /** Whether it is waiting for an axe: its "BigTreeAxeWaitUntil" tick is still ahead. */
    public static boolean waitingForAxe(NpcEntity npc, long now) {
        return npc.getBrainData().getLong("BigTreeAxeWaitUntil") > now;
    }

    /** Whether iron and better axes are allowed ("bigTreeAxes" in "LumberjackSettings",
     *  on unless set off). */
    public static boolean bigTreeAxeAllowed(NpcEntity npc) {
        CompoundTag s = npc.getBrainData().getCompound("LumberjackSettings");
        return !s.contains("bigTreeAxes") || s.getBoolean("bigTreeAxes");
    }

    private LumberjackBigTrees() {
    }
}
