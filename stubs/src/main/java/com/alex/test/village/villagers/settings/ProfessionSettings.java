/*
 * Stand-in for ZenteTra's ProfessionSettings (com.alex.test.village.villagers.settings): one
 * villager's values for a settings page, read from its brain data. Written from the mod's calls.
 */
package com.alex.test.village.villagers.settings;

import com.alex.test.entity.NpcEntity;

import net.minecraft.nbt.CompoundTag;

/**
 * A villager's values for one page. A value never set reads as the row's default.
 *
 * @param values the brain-data entry named by the page's tag
 * @param schema the page
 */
public record ProfessionSettings(CompoundTag values, SettingsSchema schema) {

    /** The villager's values for this page. */
    public static ProfessionSettings of(NpcEntity npc, SettingsSchema schema) {
        return new ProfessionSettings(npc.getBrainData().getCompound(schema.tagName()), schema);
    }

    /** A toggle's value. */
    public boolean getBool(String id) {
        return getInt(id) != 0;
    }

    /** A row's value as a number; 0 for an id the page doesn't have. */
    public int getInt(String id) {
        if (values.contains(id)) {
            SettingsSchema.Row r = schema.findRow(id).orElse(null);
            boolean toggle = r != null && r.kind() == SettingsSchema.Kind.TOGGLE;
            return toggle ? (values.getBoolean(id) ? 1 : 0) : values.getInt(id);
        }
        return schema.findRow(id).map(SettingsSchema.Row::defaultInt).orElse(0);
    }
}
