/*
 * Stand-in for ZenteTra's SettingsSchemaRegistry (com.alex.test.village.villagers.settings): the
 * settings page of every job that has one. Farmers, lumberjacks and guards have screens of their
 * own instead. Written from the mod's calls.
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

/** Every job's settings page. */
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
        out.add(page(Profession.CLERIC, Row.behaviorToggle("night_shift", "Night shift", false)
                .describedAs("ON: works at night and rests by day.")));
        out.add(CookSettings.SCHEMA);
        out.add(TradesmanSettingsSchema.SCHEMA);
        return List.copyOf(out);
    }

    /** A page with the Working switch and the given rows, stored under "JobSettings". */
    private static SettingsSchema page(Profession p, Row... more) {
        List<Row> rows = new ArrayList<>();
        rows.add(Row.behaviorToggle("work_enabled", "Working", true)
                .describedAs("OFF: it doesn't do its job."));
        rows.addAll(List.of(more));
        return new SettingsSchema(p, p.displayName() + "Settings",
                List.of(new Section("Work", List.copyOf(rows))));
    }

    /** Every page. */
    public static List<SettingsSchema> all() {
        return ALL;
    }

    /** The job's page, if it has one. */
    public static Optional<SettingsSchema> forProfession(Profession p) {
        for (SettingsSchema s : ALL) {
            if (s.profession() == p) return Optional.of(s);
        }
        return Optional.empty();
    }

    private SettingsSchemaRegistry() {
    }
}
