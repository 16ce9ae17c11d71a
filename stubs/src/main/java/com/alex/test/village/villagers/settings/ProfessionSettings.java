/*
 * Stand-in for ZenteTra's ProfessionSettings (com.alex.test.village.villagers.settings): a
 * villager's values on a page, read from its brain data. Written from the mod's calls.
 */
package com.alex.test.village.villagers.settings;

import com.alex.test.entity.NpcEntity;

import net.minecraft.nbt.CompoundTag;

/** A villager's values on a page; unset values read as the row's default. */
public record ProfessionSettings(CompoundTag values, SettingsSchema schema) {

    public static ProfessionSettings of(NpcEntity npc, SettingsSchema schema) {
        return new ProfessionSettings(npc.getBrainData().getCompound(schema.tagName()), schema);
    }

    public boolean getBool(String id) {
        return getInt(id) != 0;
    }

    /** A row's value (toggles stored as booleans); 0 for an unknown id. */
    public int getInt(String id) {
        SettingsSchema.Row r = schema.findRow(id).orElse(null);
        if (r == null) return 0;
        if (!values.contains(id)) return r.defaultInt();
        if (r.kind() != SettingsSchema.Kind.TOGGLE) return values.getInt(id);
        return values.getBoolean(id) ? 1 : 0;
    }
}
