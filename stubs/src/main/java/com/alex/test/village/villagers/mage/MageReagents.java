/*
 * Stand-in for ZenteTra's MageReagents (com.alex.test.village.villagers.mage).
 * Written from the mod's calls.
 */
package com.alex.test.village.villagers.mage;

import com.alex.test.entity.NpcEntity;

/** The Mage's reagent status line. */
public final class MageReagents {

    /** The line its routine left in brain data under "MageReagents"; "" if none. */
    public static String status(NpcEntity npc) {
        return npc.getBrainData().getString("MageReagents");
    }

    private MageReagents() {
    }
}
