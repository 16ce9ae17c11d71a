/*
 * Declares, for each villager job, an ordered list of numbered tasks with defaults and help text,
 * and turns that table into menu rows. register walks TASKS in insertion order. For every task it
 * adds a village-wide number row under one section per job. Then, unless the job is in NO_PAGE, it
 * adds a per-villager toggle followed by one stepper per task. Village rows use ids from villageId
 * and per-villager rows use "prio." plus the task id, so both copies share the task id. describe
 * builds all help text, checking WIRED to add a not-yet-used note.
 */
package net.zentetra.menuexpander;

import com.alex.test.village.villagers.core.Profession;
import com.alex.test.village.villagers.settings.SettingsSchema;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.zentetra.menuexpander.api.MenuExpanderApi;

/**
 * Builds the priority menus for every villager job: a village-wide number row per
 * task, and for most jobs a per-villager page with a "Use village priorities"
 * toggle followed by that villager's own numbers.
 */
public final class Priorities {

    /** One numbered job row: task id, display name, default, help text. */
    public record Task(String id, String name, int def, String what) {}

    /** Tasks, as {@code job.task}, whose numbers are already acted on. */
    private static final Set<String> WIRED = Set.of("cleric.feed", "cleric.cheer", "cleric.prayer",
            "cleric.rounds", "mason.bricks", "mason.stairs", "mason.slabs", "quarryman.sand", "quarryman.gravel",
            "glassblower.glass", "glassblower.bottles", "glassblower.panes", "farmer.harvest", "farmer.plant",
            "farmer.till", "cook.cook", "cook.charcoal", "miner.safety", "miner.dig", "miner.ore", "miner.torches",
            "courier.collect_mine", "courier.collect_lumber", "courier.collect_farm", "courier.collect_forge",
            "courier.collect_kitchen", "courier.tidy", "courier.empty", "courier.restock", "courier.fuel",
            "courier.catch", "fisherman.fish", "fisherman.deliver", "blacksmith.tools", "blacksmith.armour",
            "blacksmith.gear", "blacksmith.smelt", "blacksmith.gold", "blacksmith.recycle");

    /** Every job's tasks, in menu order. */
    public static final Map<Profession, List<Task>> TASKS = new LinkedHashMap<>();

    private static void add(String job, List<Task> tasks) {
        try { TASKS.put(Profession.valueOf(job), tasks); } catch (IllegalArgumentException e) { }
    }

    static {
        // Each put keeps its place in the LinkedHashMap, so the order of these blocks is the order
        // jobs are registered and shown, and list order within a job is row order. Every default
        // lies in the 0 to 5 range the rows enforce, where lower numbers go earlier and 0 means
        // never.
        TASKS.put(Profession.FARMER, List.of(
                t("harvest",  "Harvest ripe crops", 2, "Picks crops that are ready."),
                t("plant",    "Plant and replant", 2, "Sows empty farmland and re-hoes\ndried-out farmland."),
                t("till",     "Till new farmland", 3, "Hoes new ground in its fields.\nFixing trampled farmland always\ngoes first."),
                t("bonemeal", "Bone meal crops", 3, "Uses bone meal from Storage."),
                t("deliver",  "Take crops to Storage", 3, "Carries the harvest away."),
                t("wash",     "Wash at the cauldron", 4, "Cleans up after field work.")));
        // LUMBERJACK, like FARMER above, is in NO_PAGE, so these rows exist only as village-wide
        // numbers.
        TASKS.put(Profession.LUMBERJACK, List.of(
                t("fell",     "Fell trees", 2, "Cuts down grown trees."),
                t("replant",  "Replant saplings", 2, "Plants a sapling where a tree stood."),
                t("pickup",   "Pick up logs and saplings", 3, "Gathers what fell to the ground."),
                t("deliver",  "Take wood to Storage", 3, "Carries the logs away."),
                t("leaves",   "Clear leftover leaves", 4, "Tidies floating leaves.")));
        // Guards and captains also get village rows only. Two tasks here share default 1, and the
        // help text says equal numbers take turns.
        TASKS.put(Profession.GUARD, List.of(
                t("fight",   "Fight monsters", 1, "Attacks monsters in the village."),
                t("defend",  "Defend villagers and you", 1, "Goes for whatever hurts someone."),
                t("horn",    "Answer the Rally Horn", 2, "Follows whoever blew the horn."),
                t("bell",    "Ring the alarm bell", 2, "Rings the bell when monsters gather."),
                t("squad",   "Stay with its squad", 2, "Walks with its squad's leader."),
                t("patrol",  "Patrol and guard posts", 3, "Walks the village and stands guard."),
                t("loot",    "Collect monster loot", 4, "Takes drops to Storage after a fight.")));
        TASKS.put(Profession.CAPTAIN, List.of(
                t("fight",   "Fight monsters", 1, "Attacks monsters in the village."),
                t("lead",    "Lead its squad", 2, "Takes its squad on patrol."),
                t("horn",    "Answer the Rally Horn", 2, "Follows whoever blew the horn."),
                t("bell",    "Ring the alarm bell", 2, "Rings the bell when monsters gather."),
                t("patrol",  "Patrol and guard posts", 3, "Walks the village and stands guard."),
                t("loot",    "Collect monster loot", 4, "Takes drops to Storage after a fight.")));
        // The archer list is the longest, at eleven rows. "make_arrows" is a two-word id, which
        // villageId and wired use unchanged, for example "prio.archer.make_arrows".
        TASKS.put(Profession.ARCHER, List.of(
                t("fight",    "Shoot monsters", 1, "Hunts monsters with its bow."),
                t("defend",   "Defend you", 1, "Shoots what hurts you nearby."),
                t("restock",  "Restock arrows", 2, "Fetches or fletches arrows when low."),
                t("lookout",  "Tower watch and lookout", 2, "Watches from a tower or lookout."),
                t("bell",     "Ring the bell from the lookout", 2, "Raises the alarm when it spots trouble."),
                t("horn",     "Answer the Rally Horn", 2, "Follows whoever blew the horn."),
                t("squad",    "Stay with its squad", 2, "Walks with its squad's leader."),
                t("posts",    "Guard posts", 3, "Walks from post to post."),
                t("make_arrows", "Make arrows", 3, "Fletches arrows from Storage."),
                t("pickup",   "Pick up arrows after fights", 4, "Collects arrows it shot."),
                t("practice", "Range practice", 5, "Trains at the Archery Range.")));
        TASKS.put(Profession.MAGE, List.of(
                t("fight",       "Cast at monsters", 1, "Hunts monsters with its spells."),
                t("horn",        "Answer the Rally Horn", 2, "Follows whoever blew the horn."),
                t("squad",       "Stay with its squad", 2, "Walks with its squad's leader."),
                t("posts",       "Guard posts", 3, "Walks from post to post."),
                t("night_lights","Night lights", 3, "Leaves floating lights in dark spots."),
                t("loot",        "Collect monster loot", 4, "Takes drops to Storage after a fight."),
                t("study",       "Study", 4, "Studies at the Mage Tower or Library."),
                t("practice",    "Range practice", 5, "Practises spells at the range.")));
        // Only feed, cheer, prayer and rounds are in WIRED for the cleric, so the other six rows
        // get the not-used-yet line that describe appends.
        TASKS.put(Profession.CLERIC, List.of(
                t("heal",         "Heal the hurt", 1, "Goes to whoever is hurt."),
                t("heal_fights",  "Heal in fights", 1, "Heals Guards from behind in a fight."),
                t("blessing",     "Battle blessing", 2, "Blesses Guards when the bell rings."),
                t("heal_players", "Heal players", 2, "Heals hurt players nearby."),
                t("squad",        "Stay with its squad", 2, "Walks with its squad's leader."),
                t("feed",         "Feed the hungry", 2, "Carries food to villagers who have none."),
                t("cheer",        "Cheer up the sad", 3, "Visits unhappy villagers."),
                t("heal_animals", "Heal animals", 4, "Looks after hurt animals."),
                t("prayer",       "Morning prayer", 4, "Leads a prayer that lifts spirits."),
                t("rounds",       "Walking rounds", 5, "Walks between busy places, ready to help.")));
        // Help strings may hold "\n" breaks and escaped quotes naming another row. describe adds
        // its own lines after this text, so the charcoal help ends up several lines long.
        TASKS.put(Profession.COOK, List.of(
                t("cook",     "Cook dishes", 2, "Makes the village's meals."),
                t("lunch",    "Serve lunch", 2, "Hands out lunch at midday."),
                t("restock",  "Restock food in Storage", 2, "Puts finished dishes away."),
                t("fetch",    "Fetch ingredients", 3, "Brings what the recipes need."),
                t("charcoal", "Make charcoal", 3, "Burns logs into charcoal for fuel.\nBefore \"Cook dishes\": a charcoal\nbatch first whenever it is short.")));
        // All six blacksmith tasks appear in WIRED, so none of these rows carries the not-used-yet
        // note.
        TASKS.put(Profession.BLACKSMITH, List.of(
                t("tools",    "Tools villagers need", 2, "Makes the tools workers are missing."),
                t("armour",   "Armour", 3, "Makes armour for the defenders."),
                t("gear",     "Buckets, shears and shields", 3, "Makes them when someone needs one."),
                t("smelt",    "Smelt spare ore", 3, "Turns raw ore into ingots."),
                t("gold",     "Gold for the Cook", 3, "Smelts gold for golden food."),
                t("recycle",  "Recycle old tools", 4, "Melts worn-out tools down.")));
        // No butcher task is in WIRED, so every butcher row, village and per-villager, shows the
        // not-used-yet line.
        TASKS.put(Profession.BUTCHER, List.of(
                t("cull",     "Cull spare animals", 3, "Leads spare animals to the Butchery."),
                t("strays",   "Fetch wandering animals", 3, "Brings back animals that wandered off."),
                t("wool",     "Collect wool", 3, "Takes the wool of culled sheep.")));
        TASKS.put(Profession.RANCHER, List.of(
                t("collect",  "Collect goods", 3, "Shears, milks and gathers eggs."),
                t("breed",    "Breed animals", 3, "Feeds pairs so they have babies."),
                t("roundup",  "Round up loose animals", 3, "Leads loose animals into the pen."),
                t("strays",   "Fetch wandering animals", 3, "Brings back animals that got out.")));
        // safety still gets an ordinary 0 to 5 row like every other task. Its fixed behaviour is
        // stated only in its help text.
        TASKS.put(Profession.MINER, List.of(
                t("safety",   "Seal lava and water", 1, "Blocks off dangers in the tunnels.\nAlways on: this one can't be changed."),
                t("dig",      "Dig the mine", 2, "Digs its planned tunnels."),
                t("ore",      "Follow ore veins", 2, "Digs out the ore it finds.\n0, or after \"Dig the mine\": it sticks\nto its planned tunnels."),
                t("torches",  "Make and place torches", 3, "Keeps the tunnels lit. 0: no torches."),
                t("deliver",  "Take ore to Storage", 3, "Carries its haul away.")));
        TASKS.put(Profession.BARD, List.of(
                t("play",     "Play at stops", 3, "Plays at busy spots in the village."),
                t("cheer",    "Cheer the saddest", 3, "Plays for the unhappiest villager."),
                t("tavern",   "Play in the tavern", 3, "Plays for the evening crowd."),
                t("dance",    "Dance", 3, "Dances while it plays.")));
        // Druid, enchanter, teacher and tradesman rows are not in NO_PAGE, so each of these jobs
        // gets a per-villager page as well.
        TASKS.put(Profession.DRUID, List.of(
                t("crops",    "Grow crops", 3, "Makes farm crops grow faster."),
                t("trees",    "Grow trees", 3, "Turns saplings into trees."),
                t("mines",    "Refill mines", 3, "Turns dug tunnels back into rock.")));
        TASKS.put(Profession.ENCHANTER, List.of(
                t("books",    "Books for the village's tools", 2, "Writes the books its tools need."),
                t("store",    "Store finished books", 3, "Takes books to Storage."),
                t("sell",     "Sell top books", 4, "Sells top books to the merchant.")));
        TASKS.put(Profession.TEACHER, List.of(
                t("lessons",  "Teach lessons", 2, "Teaches the children at school."),
                t("trips",    "Field trips", 3, "Takes the class to watch a job."),
                t("recess",   "Recess", 3, "Lets the children play in the yard.")));
        TASKS.put(Profession.TRADESMAN, List.of(
                t("sell",     "Sell spare goods", 3, "Sells what the village has spare."),
                t("food",     "Sell spare food", 3, "Sells food above what it keeps."),
                t("buy",      "Buy supplies", 3, "Buys supplies from visiting traders.")));
    }


    /** Jobs, by enum name, that get no per-villager priority page. */
    private static final java.util.Set<String> NO_PAGE = java.util.Set.of(
            "GUARD", "CAPTAIN", "FARMER", "LUMBERJACK", "COURIER", "MASON", "QUARRYMAN",
            "GLASSBLOWER", "FISHERMAN");

    /**
     * Short factory that keeps the table above compact. It passes its arguments straight to the
     * record constructor.
     */
    private static Task t(String id, String name, int def, String what) {
        return new Task(id, name, def, what);
    }

    /** The village-wide setting id of a job's task. */
    public static String villageId(Profession job, String task) {
        return "prio." + job.name().toLowerCase(Locale.ROOT) + "." + task;
    }

    /** Whether the task's number is already acted on. */
    public static boolean wired(Profession job, String task) {
        // Builds "job.task" with the same lowercasing as villageId. For example, MINER with "ore"
        // gives "miner.ore", which is in WIRED, while MINER with "deliver" is not.
        return WIRED.contains(job.name().toLowerCase(Locale.ROOT) + "." + task);
    }

    /** Help text for a row; {@code ownPage} marks the per-villager copy. */
    private static String describe(Profession job, Task t, boolean ownPage) {
        // The rule line is identical for every row, village or per-villager.
        String rule = "1 goes first, 5 last, 0 never.\nSame numbers take turns.";
        // Only the per-villager copy says it depends on the toggle being off. The village copy
        // gets an empty string here.
        String own = ownPage ? "\nUsed only when \"Use village\npriorities\" is OFF." : "";
        // Any task missing from WIRED gets an extra note, whichever page it appears on.
        String later = wired(job, t.id()) ? "" : "\n(Not used yet: comes in a\nlater update.)";
        // The parts join in a fixed order: task text, rule, per-villager note, not-yet-used note.
        // For cook "lunch" on the village page, the text ends with the rule and then the not-used
        // line, with no per-villager line between them.
        return t.what() + "\n" + rule + own + later;
    }

    /**
     * Nothing here stops a second call, which would pass every row to MenuExpanderApi again. It
     * relies on the static block having filled TASKS first.
     */
    static void register() {
        for (Map.Entry<Profession, List<Task>> e : TASKS.entrySet()) {
            Profession job = e.getKey();
            // The section name is the job's displayName plus " priorities", so all of one job's
            // village rows group under a single heading.
            String section = job.displayName() + " priorities";
            for (Task t : e.getValue()) {
                // The arguments after the help text are the default, minimum 0, maximum 5 and step
                // 1, matching the scale that the rule text describes.
                MenuExpanderApi.villageNumber(MenuExpander.MOD_ID, villageId(job, t.id()), section, t.name(),
                        describe(job, t, false), t.def(), 0, 5, 1);
            }
            // The check uses the exact enum name, such as "FARMER". A job listed here ends with
            // village rows only and skips the toggle and steppers.
            if (NO_PAGE.contains(job.name())) {
                continue;
            }
            // The toggle is added before the steppers so it sits above them. Its id
            // "prio.follow_village" is the same for every job, and it defaults to true, so
            // villagers start out using the village numbers.
            MenuExpanderApi.jobRow(MenuExpander.MOD_ID, job,
                    SettingsSchema.Row.behaviorToggle("prio.follow_village", "Use village priorities", true)
                            .describedAs("ON: uses the village's " + job.displayName()
                                    + "\npriorities (Mayor > More rules).\nOFF: uses this villager's own\nnumbers below."));
            // This second pass over the same task list repeats each village row as a per-villager
            // stepper, in the same order.
            for (Task t : e.getValue()) {
                // Per-villager ids leave out the job, giving "prio.ore" rather than
                // "prio.miner.ore", because the job is passed to jobRow separately. The default
                // and range match the village row.
                MenuExpanderApi.jobRow(MenuExpander.MOD_ID, job,
                        SettingsSchema.Row.numericStepper("prio." + t.id(), t.name(), t.def(), 0, 5, 1)
                                .describedAs(describe(job, t, true)));
            }
        }
    }

    /**
     * The private constructor blocks instances, since the class holds only static data and
     * methods.
     */
    private Priorities() {}
}
