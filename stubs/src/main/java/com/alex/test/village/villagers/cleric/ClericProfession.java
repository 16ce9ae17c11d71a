/*
 * Stand-in for ZenteTra's ClericProfession (com.alex.test.village.villagers.cleric).
 * Written from the mod's calls.
 */
package com.alex.test.village.villagers.cleric;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.villagers.core.Profession;
import com.alex.test.village.villagers.settings.ProfessionSettings;
import com.alex.test.village.villagers.settings.SettingsSchemaRegistry;

/** Cleric rules. */
public final class ClericProfession {

    /** Its "night_shift" setting. */
    public static boolean worksNightShift(NpcEntity npc) {
        return SettingsSchemaRegistry.forProfession(Profession.CLERIC)
                .map(s -> ProfessionSettings.of(npc, s).getBool("night_shift")).orElse(false);
    }

    private ClericProfession() {
    }
}
