/*
 * Stand-in for ZenteTra's SettingsSchema (com.alex.test.village.villagers.settings): a job's
 * settings page. Its constructor and fields profession, sections are mixin targets.
 * Written from the mod's calls.
 */
package com.alex.test.village.villagers.settings;

import com.alex.test.village.villagers.core.Profession;

import java.util.List;
import java.util.Optional;

/** A job's settings page: sections of rows, kept in brain data under {@code tagName}. */
public class SettingsSchema {

    private final Profession profession;
    private final String tagName;
    private final List<Section> sections;

    public SettingsSchema(Profession profession, String tagName, List<Section> sections) {
        this.profession = profession;
        this.tagName = tagName;
        this.sections = sections;
    }

    public Profession profession() {
        return profession;
    }

    public String tagName() {
        return tagName;
    }

    public List<Section> sections() {
        return sections;
    }

    /** The first row with this setting id. */
    public Optional<Row> findRow(String id) {
        for (Section s : sections) {
            for (Row r : s.rows()) {
                if (r.settingId().equals(id)) return Optional.of(r);
            }
        }
        return Optional.empty();
    }

    public record Section(String title, List<Row> rows) {
    }

    public enum Kind { TOGGLE, NUMBER, CHOICE }

    /** A setting; a toggle's value is 1/0, a choice's the option index. */
    public record Row(Kind kind, String settingId, String label, int defaultInt, int minInt,
                      int maxInt, int stepInt, List<String> tierNames, String description) {

        public static Row behaviorToggle(String id, String label, boolean def) {
            return new Row(Kind.TOGGLE, id, label, def ? 1 : 0, 0, 1, 1, List.of(), "");
        }

        public static Row numericStepper(String id, String label, int def, int min, int max,
                                         int step) {
            return new Row(Kind.NUMBER, id, label, def, min, max, step, List.of(), "");
        }

        public static Row choice(String id, String label, int def, List<String> options) {
            return new Row(Kind.CHOICE, id, label, def, 0, options.size() - 1, 1,
                    List.copyOf(options), "");
        }

        /** This row with the help text. */
        public Row describedAs(String text) {
            return new Row(kind, settingId, label, defaultInt, minInt, maxInt, stepInt,
                    tierNames, text);
        }

        /** List entries the row edits: none. */
        public List<String> entryIds() {
            return List.of();
        }
    }
}
