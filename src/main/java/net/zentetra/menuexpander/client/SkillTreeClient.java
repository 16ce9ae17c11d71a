/*
 * Keeps the latest per-job skill trees from the server, keyed by job name, and merges them into
 * the host's skill-progression objects by reflection. ready resolves the host's record classes,
 * constructors and accessors once. extend then builds a new progression whose milestones combine
 * the host's and the mod's by level, and whose stats function appends the mod's interpolated stats
 * to the host's. levelOf and level let a tree override the host's top level for a job. Any failure
 * during setup or merging sets broken, and from then on extend returns the host's tree unchanged.
 */
package net.zentetra.menuexpander.client;

import com.alex.test.village.villagers.core.Profession;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.IntFunction;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.zentetra.menuexpander.MenuExpander;
import net.zentetra.menuexpander.api.SkillTreeSource;
import net.zentetra.menuexpander.info.InfoPayloads;

/**
 * Extra skill trees. The trees received from the server (see {@link SkillTreeSource}) are
 * translated on demand into the host's own {@code SkillProgression} records, with reflection
 * throughout, and merged into the tree the host already has for the job.
 */
public final class SkillTreeClient {

    /**
     * receive and clear replace this map as a whole. An empty map makes every method fall back to
     * the host's values.
     */
    private static Map<String, SkillTreeSource.Tree> current = Map.of();
    /**
     * No method here ever clears this flag, so once set, extend stays off for the rest of the
     * session.
     */
    private static boolean broken;

    private static Class<?> progression;
    private static Class<?> milestone;
    private static Class<?> unlock;
    private static Class<?> stat;
    /**
     * ready uses this field to tell that setup has finished. broken is tested before it, so a
     * lookup that failed after this field was assigned still reports not ready.
     */
    private static Constructor<?> newProgression;
    private static Constructor<?> newMilestone;
    private static Constructor<?> newUnlock;
    private static Constructor<?> newStat;
    private static Method milestones;
    private static Method stats;
    private static Method mLevel;
    private static Method mTitle;
    private static Method mIcon;
    private static Method mUnlocks;

    /**
     * Resolved from the class of the first panel passed to level and reused on every later call.
     */
    private static Field panelField;
    private static Method panelProfession;

    public static void receive(InfoPayloads.Trees payload) {
        current = payload.trees();
    }

    public static void clear() {
        current = Map.of();
    }

    /** Lazily resolve the host's records; one failed lookup switches the feature off for good. */
    private static boolean ready() {
        if (broken) {
            return false;
        }
        if (newProgression != null) {
            return true;
        }
        try {
            String base = "com.alex.test.ui.screen.SkillProgression";
            progression = Class.forName(base);
            milestone = Class.forName(base + "$Milestone");
            unlock = Class.forName(base + "$Unlock");
            stat = Class.forName(base + "$Stat");
            newProgression = acc(progression.getDeclaredConstructor(
                    List.class, IntFunction.class));
            newMilestone = acc(milestone.getDeclaredConstructor(
                    int.class, String.class, Item.class, List.class));
            newUnlock = acc(unlock.getDeclaredConstructor(Item.class, String.class, String.class));
            newStat = acc(stat.getDeclaredConstructor(String.class, String.class, String.class));

            milestones = acc(progression.getDeclaredMethod("milestones"));
            stats = acc(progression.getDeclaredMethod("stats"));
            mLevel = acc(milestone.getDeclaredMethod("level"));
            mTitle = acc(milestone.getDeclaredMethod("title"));
            mIcon = acc(milestone.getDeclaredMethod("icon"));
            mUnlocks = acc(milestone.getDeclaredMethod("unlocks"));
            return true;
        } catch (ReflectiveOperationException | RuntimeException e) {
            broken = true;
            MenuExpander.LOG.warn("Extra skill trees are off: ZenteTra's skill panel changed ({})",
                    e.toString());
            return false;
        }
    }

    private static <T extends AccessibleObject> T acc(T m) {
        m.setAccessible(true);
        return m;
    }

    private static Item item(String id) {
        // Null, unparseable and unregistered ids all fall back to a book icon, so an icon alone
        // never makes a tree fail.
        ResourceLocation rl = ResourceLocation.tryParse(id == null ? "" : id);
        return rl == null ? Items.BOOK
                : BuiltInRegistries.ITEM.getOptional(rl).orElse(Items.BOOK);
    }

    /**
     * The tree the panel should show for this job: the host's own, extended with the mod's
     * milestones and stats. With no mod tree this is the host's tree, untouched.
     */
    public static Object extend(Profession job, Object original) {
        // Trees are looked up by the job enum's name(), so the server's keys must match those
        // names.
        SkillTreeSource.Tree tree = job == null ? null : current.get(job.name());
        if (tree == null || !ready()) {
            return original;
        }
        try {
            List<Object> levels = new ArrayList<>();
            if (original != null) {
                // The host's milestones are copied into a new list, and only that copy is changed
                // below.
                levels.addAll((List<?>) milestones.invoke(original));
            }
            for (SkillTreeSource.Milestone m : tree.milestones()) {
                List<Object> unlocks = new ArrayList<>();
                for (SkillTreeSource.Unlock u : m.unlocks()) {
                    unlocks.add(newUnlock.newInstance(item(u.icon()), u.title(), u.description()));
                }
                // A milestone on a level that already exists is added to, not replaced.
                int at = -1;
                // The loop keeps the last matching index, so if the host lists a level twice, only
                // its last milestone is merged into.
                for (int i = 0; i < levels.size(); i++) {
                    if ((Integer) mLevel.invoke(levels.get(i)) == m.level()) {
                        at = i;
                    }
                }
                if (at >= 0) {
                    Object old = levels.get(at);
                    List<Object> combined = new ArrayList<>((List<?>) mUnlocks.invoke(old));
                    combined.addAll(unlocks);
                    String existing = String.valueOf(mTitle.invoke(old));
                    // A blank mod title keeps the host's title. A blank or equal host title gives
                    // the mod's. Otherwise both are shown: mod "Builder" over host "Apprentice"
                    // gives "Builder (Apprentice)".
                    String title = m.title() != null && !m.title().isBlank()
                            ? (existing.isBlank() || existing.equals(m.title())
                                    ? m.title() : m.title() + " (" + existing + ")")
                            : existing;
                    // A missing mod icon keeps the host's icon instead of turning into a book.
                    Object icon = m.icon() != null ? item(m.icon()) : mIcon.invoke(old);
                    levels.set(at, newMilestone.newInstance(m.level(), title, icon, combined));
                } else {
                    levels.add(newMilestone.newInstance(m.level(), m.title(),
                            item(m.icon()), unlocks));
                }
            }
            // Sorting by level after merging puts newly appended levels in place. The sort is
            // stable, so equal levels keep their order, and an unreadable level sorts as 0.
            levels.sort(Comparator.comparingInt(o -> {
                try {
                    return (Integer) mLevel.invoke(o);
                } catch (ReflectiveOperationException e) {
                    return 0;
                }
            }));

            // Stats: the host's own for the level, followed by the mod's.
            IntFunction<List<Object>> base = original == null
                    ? (lvl -> List.<Object>of())
                    : (IntFunction<List<Object>>) stats.invoke(original);
            List<SkillTreeSource.Stat> extra = tree.stats();
            // Stats are built on each call for the requested level. Every call returns a new list:
            // the host's stats followed by one entry per mod stat.
            IntFunction<List<Object>> combinedStats = lvl -> {
                List<Object> out = new ArrayList<>(base.apply(lvl));
                for (SkillTreeSource.Stat s : extra) {
                    try {
                        out.add(newStat.newInstance(s.label(), value(s, lvl), s.description()));
                    } catch (ReflectiveOperationException ignored) {
                        // One bad stat must not take the others with it.
                    }
                }
                return out;
            };
            // The merged milestone list is made unmodifiable before it goes into the new
            // progression.
            return newProgression.newInstance(List.copyOf(levels), combinedStats);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // One failure here turns the feature off for every later call and every job, not just
            // this one.
            broken = true;
            MenuExpander.LOG.warn("Extra skill trees are off: {}", e.toString());
            return original;
        }
    }

    /**
     * The value for this level: interpolated from the stat's first level up to level 100, and
     * formatted with the stat's pattern.
     */
    static String value(SkillTreeSource.Stat s, int level) {
        // Levels below 1 are treated as 1, so a fromLevel of 0 behaves like 1.
        int from = Math.max(1, s.fromLevel());
        if (level < from) {
            return "from level " + from;
        }
        // Fraction of the way from the first level to 100, held at 1 above level 100. For a stat
        // going from 2 to 10 with fromLevel 1, level 50 gives t = 49 / 99 ≈ 0.495 and a value of
        // about 5.96. A first level of 100 or more goes straight to the end value, which also
        // avoids dividing by zero.
        double t = from >= 100 ? 1.0 : (double) (Math.min(100, level) - from) / (100 - from);
        double value = s.from() + (s.to() - s.from()) * t;
        try {
            // Locale.ROOT keeps the decimal separator the same whatever the player's language.
            return String.format(Locale.ROOT, s.format(), value);
        } catch (RuntimeException e) {
            // A pattern that does not take a number must not take the panel with it.
            return String.valueOf(Math.round(value));
        }
    }

    /** The top level for a job: the tree's own if it names one, otherwise what the host says. */
    public static int levelOf(Profession job, int fromHost) {
        SkillTreeSource.Tree tree = job == null ? null : current.get(job.name());
        // A negative tree level means the tree names no top level, so the host's value stands.
        return tree != null && tree.level() >= 0 ? tree.level() : fromHost;
    }

    /** The top level the section panel uses for the job named on screen; the job is read off the
     *  screen's progression. */
    public static int level(Object panel, int fromHost) {
        if (current.isEmpty()) {
            return fromHost;
        }
        try {
            if (panelField == null) {
                // The field and the profession accessor are found by name on the panel's class and
                // on the field's declared type.
                panelField = acc(panel.getClass().getDeclaredField("progression"));
                panelProfession = acc(panelField.getType().getDeclaredMethod("profession"));
            }
            Object tree = panelField.get(panel);
            if (tree == null) {
                return fromHost;
            }
            Profession job = (Profession) panelProfession.invoke(tree);
            SkillTreeSource.Tree mine = job == null ? null : current.get(job.name());
            return mine != null && mine.level() >= 0 ? mine.level() : fromHost;
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Unlike extend, a failure here does not set broken; this one call simply uses the
            // host's value.
            return fromHost;
        }
    }

    private SkillTreeClient() {
    }
}
