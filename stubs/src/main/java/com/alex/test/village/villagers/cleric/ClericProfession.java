/*
 * Stand-in for ZenteTra's ClericProfession (com.alex.test.village.villagers.cleric): the
 * Cleric's shift. Written from the mod's calls.
 */
package com.alex.test.village.villagers.cleric;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.villagers.core.Profession;
import com.alex.test.village.villagers.settings.ProfessionSettings;
import com.alex.test.village.villagers.settings.SettingsSchemaRegistry;

/** Cleric rules. */
public final class ClericProfession {

    /** Whether the cleric's "Night shift" setting is on. */
    public static boolean worksNightShift(NpcEntity npc) {
        return SettingsSchemaRegistry.forProfession(Profession.CLERIC)
                .map(s -> ProfessionSettings.of(npc, s).getBool("night_shift")).orElse(false);
    }

    private ClericProfession() {
    }
}
