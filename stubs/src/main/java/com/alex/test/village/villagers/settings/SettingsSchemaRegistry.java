/*
 * Stand-in for ZenteTra's SettingsSchemaRegistry (com.alex.test.village.villagers.settings): the
 * job settings pages (farmers, lumberjacks, guards have own screens). Written from the mod's calls.
 */
package com.alex.test.village.villagers.settings;

import com.alex.test.village.villagers.cook.settings.CookSettings;
import com.alex.test.village.villagers.core.Profession;
import com.alex.test.village.villagers.settings.SettingsSchema.Row;
import com.alex.test.village.villagers.settings.SettingsSchema.Section;
import com.alex.test.village.villagers.tradesman.settings.TradesmanSettingsSchema;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/** The job settings pages. */
public final class SettingsSchemaRegistry {

    private static final List<SettingsSchema> ALL = build();

    private static List<SettingsSchema> build() {
        List<SettingsSchema> out = new ArrayList<>();
        for (Profession p : new Profession[]{Profession.ARCHER, Profession.MAGE,
                Profession.BLACKSMITH, Profession.BUTCHER, Profession.RANCHER, Profession.MINER,
                Profession.BARD, Profession.DRUID, Profession.ENCHANTER, Profession.TEACHER,
                Profession.BUILDER}) {
            out.add(page(p));
        }
        out.add(page(Profession.CLERIC, Row.behaviorToggle("night_shift", "Night shift", false)));
        out.add(CookSettings.SCHEMA);
        out.add(TradesmanSettingsSchema.SCHEMA);
        return List.copyOf(out);
    }

    /** A "Work" page: the Working switch and the rows, stored under e.g. "MageSettings". */
    private static SettingsSchema page(Profession p, Row... more) {
        List<Row> rows = new ArrayList<>();
        rows.add(Row.behaviorToggle("work_enabled", "Working", true));
        rows.addAll(List.of(more));
        return new SettingsSchema(p, p.displayName() + "Settings",
                List.of(new Section("Work", List.copyOf(rows))));
    }

    public static List<SettingsSchema> all() {
        return ALL;
    }

    public static Optional<SettingsSchema> forProfession(Profession p) {
        for (SettingsSchema s : ALL) {
            if (s.profession() == p) return Optional.of(s);
        }
        return Optional.empty();
    }

    private SettingsSchemaRegistry() {
    }
}
