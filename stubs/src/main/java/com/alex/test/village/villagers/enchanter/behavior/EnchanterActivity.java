/*
 * Stand-in for ZenteTra's EnchanterActivity (com.alex.test.village.villagers.enchanter.behavior).
 * Written from the mod's calls.
 */
package com.alex.test.village.villagers.enchanter.behavior;

import com.alex.test.entity.NpcEntity;

/** The Enchanter's status line. */
public final class EnchanterActivity {

    /** The line its routine left in brain data under "EnchanterStatus"; "" if none. */
    public static String status(NpcEntity npc) {
        return npc.getBrainData().getString("EnchanterStatus");
    }

    private EnchanterActivity() {
    }
}
