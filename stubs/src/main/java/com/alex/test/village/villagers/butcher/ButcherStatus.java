/*
 * Stand-in for ZenteTra's ButcherStatus (com.alex.test.village.villagers.butcher).
 * Written from the mod's calls.
 */
package com.alex.test.village.villagers.butcher;

import com.alex.test.entity.NpcEntity;

/** The Butcher's status line. */
public final class ButcherStatus {

    /** The line its routine left in brain data under "ButcherStatus"; "" if none. */
    public static String get(NpcEntity npc) {
        return npc.getBrainData().getString("ButcherStatus");
    }

    private ButcherStatus() {
    }
}
