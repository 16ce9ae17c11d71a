/*
 * Stand-in for ZenteTra's SettingsSchema (com.alex.test.village.villagers.settings): one job's
 * settings page, made of titled sections of rows. Its constructor and the fields profession and
 * sections are targets of the mod's mixins. Written from the mod's calls.
 */
package com.alex.test.village.villagers.settings;

import com.alex.test.village.villagers.core.Profession;

import java.util.List;
import java.util.Optional;

/** A job's settings page: sections of rows, stored in the villager's brain under a tag. */
public class SettingsSchema {

    private final Profession profession;
    private final String tagName;
    private final List<Section> sections;

    /**
     * A page.
     *
     * @param profession the job it belongs to
     * @param tagName    the brain-data entry that holds a villager's values for this page
     * @param sections   the page's sections, in order
     */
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

    /** The first row with this setting id, in any section. */
    public Optional<Row> findRow(String id) {
        for (Section s : sections) {
            for (Row r : s.rows()) {
                if (r.settingId().equals(id)) return Optional.of(r);
            }
        }
        return Optional.empty();
    }

    /** A titled group of rows. */
    public record Section(String title, List<Row> rows) {
    }

    /** What a row edits. */
    public enum Kind { TOGGLE, NUMBER, CHOICE }

    /** One setting on a page: a toggle, a number stepper or a choice. */
    public static final class Row {
        private final Kind kind;
        private final String id;
        private final String label;
        private final int def;
        private final int min;
        private final int max;
        private final int step;
        private final List<String> options;
        private final String description;

        private Row(Kind kind, String id, String label, int def, int min, int max, int step,
                    List<String> options, String description) {
            this.kind = kind;
            this.id = id;
            this.label = label;
            this.def = def;
            this.min = min;
            this.max = max;
            this.step = step;
            this.options = options;
            this.description = description;
        }

        /** An on/off row; its value reads as 1 (on) or 0 (off). */
        public static Row behaviorToggle(String id, String label, boolean def) {
            return new Row(Kind.TOGGLE, id, label, def ? 1 : 0, 0, 1, 1, List.of(), "");
        }

        /** A number from min to max in steps of step. */
        public static Row numericStepper(String id, String label, int def, int min, int max,
                                         int step) {
            return new Row(Kind.NUMBER, id, label, def, min, max, step, List.of(), "");
        }

        /** One of the named options; its value is the option's index. */
        public static Row choice(String id, String label, int def, List<String> options) {
            return new Row(Kind.CHOICE, id, label, def, 0, options.size() - 1, 1,
                    List.copyOf(options), "");
        }

        /** The same row with this help text. */
        public Row describedAs(String text) {
            return new Row(kind, id, label, def, min, max, step, options, text);
        }

        public Kind kind() {
            return kind;
        }

        public String settingId() {
            return id;
        }

        public String label() {
            return label;
        }

        public String description() {
            return description;
        }

        /** The default value (1/0 for a toggle, the option index for a choice). */
        public int defaultInt() {
            return def;
        }

        public int minInt() {
            return min;
        }

        public int maxInt() {
            return max;
        }

        public int stepInt() {
            return step;
        }

        /** A choice row's option names; empty for the others. */
        public List<String> tierNames() {
            return options;
        }

        /** Ids of list entries a row edits; these rows edit none. */
        public List<String> entryIds() {
            return List.of();
        }
    }
}
