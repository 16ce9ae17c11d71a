/*
 * Explains why a village villager is or isn't working, as a headline, a colour and detail lines
 * for a menu window. The two-argument explain locates the villager's village and model, then the
 * four-argument explain screens out children and jobless villagers before collect runs every check
 * into two lists, problems (things that stop work) and notes (things worth knowing). finish then
 * turns those lists and the brain's current activity into one verdict, while reasons returns the
 * same lists merged without a verdict. Almost every check runs inside its own try so that one
 * failing lookup only drops that check's line.
 */
package net.zentetra.menuexpander.info;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.VillageManager;
import com.alex.test.village.VillageManagerRegistry;
import com.alex.test.village.VillagerModel;
import com.alex.test.village.brain.Activity;
import com.alex.test.village.brain.VillagerBrain;
import com.alex.test.village.brain.WorkActivity;
import com.alex.test.village.building.ArcheryRangeBuilding;
import com.alex.test.village.building.BarracksBuilding;
import com.alex.test.village.building.Building;
import com.alex.test.village.building.ButcheryBuilding;
import com.alex.test.village.building.ForgeBuilding;
import com.alex.test.village.building.KitchenBuilding;
import com.alex.test.village.building.LibraryBuilding;
import com.alex.test.village.building.MageTowerBuilding;
import com.alex.test.village.building.MerchantStallBuilding;
import com.alex.test.village.building.MineBuilding;
import com.alex.test.village.building.RanchBuilding;
import com.alex.test.village.building.SchoolBuilding;
import com.alex.test.village.building.TavernBuilding;
import com.alex.test.village.building.TownHallBuilding;
import com.alex.test.village.stats.HungerSystem;
import com.alex.test.village.stats.VillagerStats;
import com.alex.test.village.villagers.butcher.ButcherStatus;
import com.alex.test.village.villagers.cleric.ClericProfession;
import com.alex.test.village.villagers.core.Profession;
import com.alex.test.village.villagers.enchanter.behavior.EnchanterActivity;
import com.alex.test.village.villagers.guard.settings.GuardSettings;
import com.alex.test.village.villagers.lumberjack.LumberjackBigTrees;
import com.alex.test.village.villagers.mage.MageReagents;
import com.alex.test.village.villagers.registry.VillagerRegistry;
import com.alex.test.village.villagers.settings.ProfessionSettings;
import com.alex.test.village.villagers.settings.SettingsSchema;
import com.alex.test.village.villagers.settings.SettingsSchemaRegistry;
import com.alex.test.village.villagers.supplies.ProfessionSupplyRules;
import com.alex.test.village.villagers.tools.ProfessionToolRequirement;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.zentetra.menuexpander.mixin.VillagerBrainAccess;

/**
 * "Why is this villager not working?": a headline, a colour and the
 * problems and notes behind them, for the actual villager in its village.
 */
public final class WorkCheck {

    /**
     * Details hold the problems, then the notes, then an optional "Right now" line, in that order;
     * the colour is one of the constants below.
     */
    public record Result(String headline, int color, List<String> details) {}

    /**
     * The 0xFF high byte makes each colour fully opaque when read as ARGB.
     */
    public static final int RED    = 0xFFFF6B6B;
    public static final int YELLOW = 0xFFFFD25E;
    public static final int GREEN  = 0xFF8FE83F;
    public static final int GREY   = 0xFFAAAAAA;
    // Persistent-data key of the note a routine leaves about why it isn't working.
    public static final String OTHER_WHY = "zentetra_why";

    /**
     * Scans every village of the server for a model whose npcId equals either the entity's NPC id
     * or its UUID, then delegates to the four-argument explain.
     */
    public static Result explain(ServerLevel level, NpcEntity npc) {
        npc.getProfession();
        VillageManager mgr = null;
        VillagerModel model = null;
        try {
            // The last village listing this villager wins.
            for (VillageManager m : VillageManagerRegistry.get(level.getServer()).all())
                for (VillagerModel v : m.getVillagers())
                    if (v.npcId.equals(npc.getNpcId()) || v.npcId.equals(npc.getUUID())) {
                        mgr = m;
                        model = v;
                    }
        } catch (RuntimeException | LinkageError e) {
        }
        // If the scan throws after a match was found, that match is kept, because mgr and model
        // were already set; only no match at all gives the grey verdict.
        return mgr == null || model == null ? new Result("Not part of a village", GREY,
                List.of("Only village members work. It joins a village when one takes it in."))
            : explain(level, npc, mgr, model);
    }

    /** Why the villager could do no work: problems first, then notes. */
    public static List<String> reasons(ServerLevel level, NpcEntity npc,
                                       VillageManager mgr, VillagerModel model) {
        // Unlike explain, no early return for children or jobless villagers here: collect adds
        // nothing for them, so the list comes back empty, and it never gets a "Right now" line.
        List<String> problems = new ArrayList<>();
        List<String> notes = new ArrayList<>();
        collect(level, npc, mgr, model, problems, notes);
        problems.addAll(notes);
        return problems;
    }

    /**
     * Why this villager can or cannot work right now. Working outranks
     * everything: a problem that hasn't stopped it yet isn't shown as
     * why it isn't working.
     */
    public static Result explain(ServerLevel level, NpcEntity npc,
                                 VillageManager mgr, VillagerModel model) {
        Profession p = npc.getProfession();
        List<String> problems = new ArrayList<>();
        List<String> notes = new ArrayList<>();
        // Children are tested before the null/NONE case, so a child always gets the grey verdict
        // rather than the "no job" one.
        if (p == Profession.CHILD)
            return new Result("Children don't work", GREY,
                List.of("Children play, help out and go to school until they grow up."));
        if (p == null || p == Profession.NONE)
            return new Result("Has no job", YELLOW,
                List.of("Give it a job token, or buy a job at the Mayor (Shop > Professions)."));

        collect(level, npc, mgr, model, problems, notes);
        return finish(level, npc, mgr, model, problems, notes);
    }

    /**
     * The shared body of both verdicts: every check, collecting problems
     * (things that stop it working) and notes (things worth knowing).
     */
    private static void collect(ServerLevel level, NpcEntity npc,
                                VillageManager mgr, VillagerModel model,
                                List<String> problems, List<String> notes) {
        // Repeated here because reasons calls collect without the early returns that explain
        // makes.
        Profession p = npc.getProfession();
        if (p == null || p == Profession.NONE || p == Profession.CHILD) return;

        // Nothing in the village works without the hall standing.
        if (!has(mgr, TownHallBuilding.class, true))
            problems.add("The village has no working Town Hall, so its villagers are paused. Fix or rebuild the Town Hall.");

        // Its own Working switch.
        if (workingOff(npc, p))
            problems.add("Its Working switch is off in its Settings, so it doesn't do its job.");

        // The building its profession works in.
        Class<? extends Building> needs = workplace(p);
        // Three outcomes: no building of the type at all; at least one valid one, whose own
        // problems are pulled in; or only invalid ones, which get a single pointer to the
        // Buildings page.
        if (needs != null) {
            String bname = buildingName(needs);
            if (!has(mgr, needs, false))
                problems.add("There's no " + bname + " in the village. Build one and place its token.");
            else if (has(mgr, needs, true)) {
                // The first working one speaks for the building itself.
                for (var b : mgr.getBuildings())
                    if (needs.isInstance(b) && b.isValid()) {
                        try {
                            problems.addAll(BuildingCheck.problems(level, mgr, b));
                        } catch (RuntimeException | LinkageError e) {
                            // Diagnosis must never take the window down.
                        }
                        // Only the first valid building is checked, so a village with two kitchens
                        // doesn't list the same problems twice.
                        break;
                    }
            } else
                problems.add("The village's " + bname + " isn't working. Mayor > Buildings shows why (Check building for details).");
        }

        // Tools its work needs but it doesn't carry.
        List<String> missing = missingTools(npc, p);
        // Tool names are joined as a phrase, for example "a pickaxe" and "shears" give "It needs a
        // pickaxe and shears to work."
        if (!missing.isEmpty())
            problems.add("It needs " + String.join(" and ", missing) + " to work. Put some in Storage, or it may craft one.");

        // Food comes before work.
        try {
            VillagerStats need = model.brain().needs();
            HungerSystem h = need.hungerRules();
            // Critical is tested before low, so a starving villager gets only the problem and
            // never also the hungry note.
            if (h.isCritical(need))
                problems.add("It's starving, so it looks for food before anything else. The village needs food in Storage or a Cook.");
            else if (h.isLow(need))
                notes.add("It's hungry and will eat soon.");
        } catch (RuntimeException | LinkageError e) {
            // Diagnosis must never take the window down.
        }

        int before = problems.size() + notes.size();

        // Profession-specific reasons beyond the buildings. The cook's
        // checks are skipped while it is already working.
        try {
            switch (p) {
                case COOK: {
                    boolean working = false;
                    try {
                        // A separate try so that a failing brain lookup counts as not working and
                        // the cook's checks still run.
                        working = model.brain().currentActivity() instanceof WorkActivity;
                    } catch (RuntimeException | LinkageError e) {
                    }
                    if (!working) problems.addAll(CookCheck.reasons(level, mgr, model, npc));
                    break;
                }
                case TEACHER:
                    if (count(mgr, Profession.CHILD) == 0)
                        notes.add("There are no children in the village to teach.");
                    break;
                case BARD:
                    // At most one villager means the bard is alone or the list is empty.
                    if (mgr.getVillagers().size() <= 1)
                        notes.add("There's nobody in the village to play for.");
                    break;
                default:
                    break;
            }
        } catch (RuntimeException | LinkageError e) {
            // Diagnosis must never take the window down.
        }

        // A routine's saved reason for not working, shown only while fresh
        // and only while the villager isn't working.
        try {
            CompoundTag data = npc.getPersistentData();
            // A key that was never written reads as blank, which the isBlank test below skips.
            String why = data.getString(OTHER_WHY);
            boolean working = false;
            try {
                working = model.brain().currentActivity() instanceof WorkActivity;
            } catch (RuntimeException | LinkageError e) {
            }
            // The reason is fresh while its stamp is under 6000 ticks old: stamped at tick 10000
            // it shows at 15000 (5000 old) but not at 16000 (exactly 6000).
            if (!why.isBlank() && !working
                    && level.getGameTime() - data.getLong(OTHER_WHY + "_at") < 6000L) {
                // charAt(0) can't fail here since the string was checked as non-blank; the first
                // letter is capitalised and a full stop added if missing.
                String s = Character.toUpperCase(why.charAt(0)) + why.substring(1);
                problems.add(s.endsWith(".") ? s : s + ".");
            }
        } catch (RuntimeException | LinkageError e) {
            // Diagnosis must never take the window down.
        }

        // What the villager's own routine reports about this work.
        try {
            // Only these four professions report a status of their own; lumberjackNote returns an
            // empty string when there is nothing to say, which the blank test filters out.
            String sentence = switch (p) {
                case ENCHANTER -> EnchanterActivity.status(npc);
                case BUTCHER -> ButcherStatus.get(npc);
                case MAGE -> MageReagents.status(npc);
                case LUMBERJACK -> lumberjackNote(npc, level.getGameTime());
                default -> null;
            };
            if (sentence != null && !sentence.isBlank()) notes.add(sentence.trim());
        } catch (RuntimeException | LinkageError e) {
            // Diagnosis must never take the window down.
        }

        // Defenders off shift.
        String rest = resting(level, npc, mgr, model, p);
        if (rest != null) notes.add(rest);

        // The idle note below is added only when nothing after the snapshot added a line and there
        // are no problems at all; a hunger note alone doesn't suppress it.
        boolean explained = problems.size() + notes.size() > before || !problems.isEmpty();
        try {
            VillagerBrain brain = model.brain();
            Activity current = brain.currentActivity();
            // The brain is read through a mixin accessor; if the cast fails, the catch skips both
            // notes in this block, including the work-hours one.
            VillagerBrainAccess access = (VillagerBrainAccess) brain;
            // The brain's last work check for this profession came up empty.
            if (!explained && access.zentetraMenuExpander$workCheckProfession() == p
                    && !access.zentetraMenuExpander$workCheckResult()
                    && !(current instanceof WorkActivity))
                notes.add("ZenteTra found nothing for it to do last time it checked (no orders, nothing to fetch, or everything's done).");
            // Defenders are excluded because resting already gave them a shift-specific note.
            if (!p.isDefender() && !VillagerBrain.isWorkHours(new Activity.Context(brain, model, mgr, level, npc))
                    && !(current instanceof WorkActivity))
                notes.add("It's outside work hours: villagers work during the day.");
        } catch (RuntimeException | LinkageError e) {
            // Diagnosis must never take the window down.
        }
    }

    /** For a defender that isn't on shift, which shift it works; otherwise null. */
    private static String resting(ServerLevel level, NpcEntity npc, VillageManager mgr,
                                  VillagerModel model, Profession p) {
        // Returns null for non-defenders, for a defender already working, and for one whose shift
        // is now, so only an off-shift defender gets a line.
        try {
            if (!p.isDefender() || model.brain().currentActivity() instanceof WorkActivity) return null;
            if (VillagerRegistry.shouldWorkNow(p, new Activity.Context(model.brain(), model, mgr, level, npc))) return null;
            // Clerics keep their own night-shift flag; every other defender reads the patrol
            // setting from GuardSettings.
            boolean night = p == Profession.CLERIC
                    ? ClericProfession.worksNightShift(npc)
                    : GuardSettings.of(npc).patrolAtNightOnly();
            return night
                    ? "It's off duty: it works the night shift and rests during the day. It still comes out for a fight."
                    : "It's off duty: it works the day shift and rests at night. It still comes out for a fight.";
        } catch (RuntimeException | LinkageError e) {
            // A failing lookup means no note rather than a guess about the shift.
            return null;
        }
    }

    /** Pick the headline and colour from what was collected. */
    private static Result finish(ServerLevel level, NpcEntity npc,
                                 VillageManager mgr, VillagerModel model,
                                 List<String> problems, List<String> notes) {
        Activity a = null;
        // Defaults to true so that when the brain can't be read the verdict falls through to
        // yellow rather than grey off-duty.
        boolean workHours = true;
        try {
            var brain = model.brain();
            a = brain.currentActivity();
            workHours = VillagerBrain.isWorkHours(new Activity.Context(brain, model, mgr, level, npc));
        } catch (RuntimeException | LinkageError e) {
            // Diagnosis must never take the window down.
        }
        String doing = label(npc, a);
        List<String> details = new ArrayList<>(problems);
        details.addAll(notes);
        if (!doing.isEmpty()) details.add("Right now: " + doing);

        // Verdict priority: working (green) beats any problem (red), which beats off-hours (grey),
        // with yellow as the fallback. Two problems give the headline "2 problems stop it
        // working".
        if (a instanceof WorkActivity)
            return new Result("Working" + (doing.isEmpty() ? "" : ": " + doing), GREEN, details);
        if (!problems.isEmpty())
            return new Result(problems.size() == 1
                    ? shortly(problems.get(0))
                    : problems.size() + " problems stop it working", RED, details);
        if (!workHours)
            return new Result("Off duty" + (doing.isEmpty() ? "" : ": " + doing), GREY, details);
        return new Result(doing.isEmpty() ? "Not working right now" : "Right now: " + doing, YELLOW, details);
    }

    /**
     * Counts villagers whose brain reports the profession; one that throws is skipped without
     * stopping the count.
     */
    private static int count(VillageManager m, Profession p) {
        int n = 0;
        for (VillagerModel v : m.getVillagers())
            try {
                if (v.brain().profession() == p) n++;
            } catch (RuntimeException | LinkageError e) {
            }
        return n;
    }

    /** Its own Working switch. */
    private static boolean workingOff(NpcEntity npc, Profession p) {
        // Returns true only when the profession has a schema, the schema has a work_enabled row
        // and that setting is false; any missing piece or failure means the switch is treated as
        // on.
        try {
            SettingsSchema s = SettingsSchemaRegistry.forProfession(p).orElse(null);
            if (s == null) return false;
            if (s.findRow("work_enabled").isEmpty()) return false;
            return !ProfessionSettings.of(npc, s).getBool("work_enabled");
        } catch (RuntimeException | LinkageError e) {
            return false;
        }
    }

    /** First clause of a problem, for the headline. */
    private static String shortly(String problem) {
        // A ". " at index 0 is ignored. "There's no Kitchen in the village. Build one..." becomes
        // "There's no Kitchen in the village"; anything over 60 characters is cut to 57 plus
        // "...", exactly 60.
        int dot = problem.indexOf(". ");
        String s = dot > 0 ? problem.substring(0, dot) : (problem.endsWith(".") ? problem.substring(0, problem.length() - 1) : problem);
        return s.length() > 60 ? s.substring(0, 57) + "..." : s;
    }

    /**
     * What the villager is doing: its status line, failing that the name
     * of the activity it is running.
     */
    private static String label(NpcEntity npc, Activity a) {
        String s = "";
        try {
            s = npc.workStatus();
        } catch (RuntimeException | LinkageError e) {
        }
        // The activity name is used only when the status is null or blank and an activity exists.
        if ((s == null || s.isBlank()) && a != null) {
            try {
                s = a.name();
            } catch (RuntimeException e) {
            }
        }
        if (s == null) return "";
        // Underscores become spaces and the first letter is capitalised, so "gather_wood" reads
        // "Gather wood"; a null or blank result is returned as an empty string.
        s = s.replace('_', ' ').trim();
        return s.isEmpty() ? "" : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /** The building a profession works in, or null if it works anywhere. */
    static Class<? extends Building> workplace(Profession p) {
        // Professions not listed return null, which makes collect skip the building checks
        // entirely.
        return switch (p) {
            case COOK -> KitchenBuilding.class;
            case TEACHER -> SchoolBuilding.class;
            case BARD -> TavernBuilding.class;
            case ENCHANTER -> LibraryBuilding.class;
            case BUTCHER -> ButcheryBuilding.class;
            case MAGE -> MageTowerBuilding.class;
            case RANCHER -> RanchBuilding.class;
            case BLACKSMITH -> ForgeBuilding.class;
            case MINER -> MineBuilding.class;
            case TRADESMAN -> MerchantStallBuilding.class;
            case ARCHER -> ArcheryRangeBuilding.class;
            case CAPTAIN -> BarracksBuilding.class;
            default -> null;
        };
    }

    /** "MerchantStall" to "Merchant Stall", and a few others read oddly raw. */
    static String buildingName(Class<? extends Building> c) {
        // Strips "Building" from the class's simple name, so KitchenBuilding becomes "Kitchen";
        // the switch only adds spaces to the names made of two words.
        String n = c.getSimpleName().replace("Building", "");
        return switch (n) {
            case "MerchantStall" -> "Merchant Stall";
            case "ArcheryRange" -> "Archery Range";
            case "MageTower" -> "Mage Tower";
            case "TownHall" -> "Town Hall";
            default -> n;
        };
    }

    /**
     * With working false any instance of the type counts; with working true only one whose isValid
     * is true does.
     */
    private static boolean has(VillageManager m, Class<? extends Building> c, boolean working) {
        for (Building b : m.getBuildings())
            if (c.isInstance(b) && (!working || b.isValid())) return true;
        return false;
    }

    /** Names of the tools its work requires that it neither wears nor carries. */
    private static List<String> missingTools(NpcEntity npc, Profession p) {
        List<String> out = new ArrayList<>();
        try {
            for (ProfessionToolRequirement r : ProfessionSupplyRules.toolRequirements(p)) {
                // Tools not required for work, or already held, are skipped.
                if (!r.requiredForWork() || hasTool(npc, r.toolTag())) continue;
                String a = r.activityName();
                // Prefixes are stripped in order, so "get_butcher_knife" becomes "knife" and then
                // "a knife"; a name ending in "s", such as "shears", gets no article.
                if (a.startsWith("get_")) a = a.substring(4);
                if (a.startsWith("butcher_")) a = a.substring(8);
                a = a.replace('_', ' ');
                out.add(a.endsWith("s") ? a : "a " + a);
            }
        } catch (RuntimeException | LinkageError e) {
        }
        // On failure the tools found before the exception are still returned.
        return out;
    }

    /**
     * Checks every equipment slot first, then every inventory slot, skipping null stacks; any
     * stack in the tag counts.
     */
    private static boolean hasTool(NpcEntity npc, TagKey<Item> tag) {
        for (EquipmentSlot s : EquipmentSlot.values())
            if (npc.getItemBySlot(s).is(tag)) return true;
        for (ItemStack st : npc.getInventory().getSlots())
            if (st != null && st.is(tag)) return true;
        return false;
    }

    /**
     * Empty unless the lumberjack is waiting for an axe for big trees;
     * then says whether it lacks one or better axes are switched off.
     */
    private static String lumberjackNote(NpcEntity npc, long now) {
        // Returns an empty string, not null, when it isn't waiting; collect's blank test drops it.
        if (!LumberjackBigTrees.waitingForAxe(npc, now)) return "";
        return LumberjackBigTrees.bigTreeAxeAllowed(npc)
                ? "Skips big 2x2 trees like dark oak: needs an iron axe or better in a storage chest."
                : "Skips big 2x2 trees like dark oak: iron and better axes are switched off on its Equipment tab.";
    }

    /**
     * Private so the class, which holds only static methods, is never instantiated.
     */
    private WorkCheck() {}
}
