/*
 * Puts contributed rows onto ZenteTra's job settings pages. applyAll walks every registered
 * schema, rebuilds its section list with withOurs, and writes the list back through the
 * SettingsSchemaAccess mixin. It works one page at a time, so a failure on one page leaves the
 * others updated. extra and tradesmanDescription read the rows the API holds for a profession.
 */
package net.zentetra.menuexpander;

import com.alex.test.village.villagers.core.Profession;
import com.alex.test.village.villagers.settings.SettingsSchema;
import com.alex.test.village.villagers.settings.SettingsSchemaRegistry;

import java.util.ArrayList;
import java.util.List;

import net.zentetra.menuexpander.api.MenuExpanderApi;
import net.zentetra.menuexpander.mixin.SettingsSchemaAccess;

/**
 * Our rows on the ZenteTra job pages, set in through
 * {@link SettingsSchemaAccess}. Our rows live under their own
 * {@value #SECTION_TITLE} section at the end of each page.
 */
public final class JobRows {

    /** The section our rows live under. */
    public static final String SECTION_TITLE = "More";

    /** Rows contributed to {@code profession}, in registration order. */
    public static List<SettingsSchema.Row> extra(Profession profession) {
        var out = new ArrayList<SettingsSchema.Row>();
        for (MenuExpanderApi.JobRowEntry e : MenuExpanderApi.jobRows(profession)) {
            out.add(e.row());
        }
        return out;
    }

    /**
     * A schema's sections with our rows added as a trailing section. Any
     * section that already has the same title is dropped.
     */
    public static List<SettingsSchema.Section> withOurs(Profession profession,
                                                       List<SettingsSchema.Section> sections) {
        var all = new ArrayList<SettingsSchema.Section>();
        for (SettingsSchema.Section s : sections) {
            // Dropping any section already titled More stops a second run from stacking a
            // duplicate. For example, [A, More, B] with two contributed rows becomes [A, B, More
            // with 2 rows]. With no contributed rows, an existing More section is still removed.
            if (!SECTION_TITLE.equals(s.title())) all.add(s);
        }
        List<SettingsSchema.Row> rows = extra(profession);
        if (!rows.isEmpty()) all.add(new SettingsSchema.Section(SECTION_TITLE, List.copyOf(rows)));
        // The returned list is unmodifiable.
        return List.copyOf(all);
    }

    /** Apply {@link #withOurs} to every job page, and log the totals. */
    static void applyAll() {
        int pages = 0, rows = 0;
        for (SettingsSchema schema : SettingsSchemaRegistry.all()) {
            try {
                ((SettingsSchemaAccess) schema).zentetraMenuExpander$setSections(
                        withOurs(schema.profession(), schema.sections()));
                // The counts come from the API rather than from the built section, and only pages
                // that got rows count toward the log line.
                int n = MenuExpanderApi.jobRows(schema.profession()).size();
                if (n > 0) {
                    pages++;
                    rows += n;
                }
            } catch (RuntimeException | LinkageError e) {
                MenuExpander.LOG.warn("Couldn't add Menu Expander rows to the {} page: {}",
                        schema.profession(), e.toString());
            }
        }
        MenuExpander.LOG.info("Job pages: {} row(s) on {} page(s)", rows, pages);
    }

    /** The description of our {@code i}th Tradesman row, or "" when there is
     *  no such row or it has no description. */
    public static String tradesmanDescription(int i) {
        List<SettingsSchema.Row> rows = extra(Profession.TRADESMAN);
        // A negative index or one past the end gives an empty string instead of throwing. With
        // four Tradesman rows, i = 4 returns "".
        if (i < 0 || i >= rows.size()) return "";
        String d = rows.get(i).description();
        return d == null ? "" : d;
    }

    private JobRows() {
    }
}
