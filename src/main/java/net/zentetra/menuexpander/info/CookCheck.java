/*
 * Builds the plain-language list of reasons a cook villager is not cooking. reasons reads the
 * cook's settings and uses count to tally Storage and the cook's inventory into usable and
 * unusable totals. It then sorts every recipe into one cause, in a fixed order: candidate,
 * switched off, already stocked, short of ingredients, or held up by the Kitchen or fuel. Causes
 * are grouped into a few lines, and nothing is reported once any recipe is a candidate. hasInputs
 * reaches the planner's non-public input test by reflection and caches the handle in a static
 * field shared by every call.
 */
package net.zentetra.menuexpander.info;

import com.alex.test.entity.NpcEntity;
import com.alex.test.entity.inventory.InventoryManager;
import com.alex.test.village.VillageManager;
import com.alex.test.village.VillagerModel;
import com.alex.test.village.building.Building;
import com.alex.test.village.building.KitchenBuilding;
import com.alex.test.village.building.StorageBuilding;
import com.alex.test.village.building.StorageInventory;
import com.alex.test.village.villagers.cook.CookPlanner;
import com.alex.test.village.villagers.cook.VillageKitchens;
import com.alex.test.village.villagers.cook.behavior.CookActivity;
import com.alex.test.village.villagers.cook.settings.CookSettings;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Explains why a cook isn't cooking: per recipe, whether it is switched off in
 * Settings, already stocked, short of ingredients, or held up by the Kitchen or
 * fuel. Empty when some dish can be made or the village has no Kitchen.
 */
public final class CookCheck {

    /** Cached reflective handle to CookPlanner's non-public {@code hasInputs}. */
    private static Method hasInputs;

    private CookCheck() {}

    /**
     * The result is empty both when some dish can be cooked and when the village has no Kitchen,
     * so callers cannot tell those apart from the list alone. The only early non-empty answer is
     * the Working switch being off.
     */
    public static List<String> reasons(ServerLevel level, VillageManager mgr,
                                       VillagerModel model, NpcEntity npc) {
        List<String> out = new ArrayList<>();
        CookSettings s = CookSettings.of(npc);
        // Switched off: nothing else matters.
        if (!s.works()) {
            out.add("Its Working switch is off (Settings), so it doesn't cook.");
            return out;
        }

        VillageKitchens k = VillageKitchens.of(mgr);
        // A null or empty kitchen set ends the check with no lines, before any inventory is
        // counted.
        if (k == null || k.size() == 0) return out;

        // What Storage and the cook hold, split into village-owned and not.
        Map<Item, Integer> owned = new HashMap<>();
        Map<Item, Integer> plain = new HashMap<>();
        count(level, mgr, npc, owned, plain);
        // The pantry gets a fresh copy of only the village-owned totals, so whatever it does with
        // its map leaves owned as counted for the oak log check below.
        CookPlanner.Pantry pantry = new CookPlanner.Pantry(new HashMap<>(owned))
                .forVillage(mgr);

        // Skill stays at 1 if reading it from the brain throws, so a failure still yields a report
        // instead of aborting.
        int skill = 1;
        try { skill = model.brain().cookSkillLevel(); } catch (RuntimeException | LinkageError ignored) {}

        // anyHeat notes any heat source at all, foodHeat counts only sources other than a Blast
        // Furnace, and campfire marks the one source the fuel test below skips.
        boolean table   = k.getCraftingTablePos() != null;
        boolean anyHeat = false, foodHeat = false, campfire = false;
        for (KitchenBuilding.HeatSource h : KitchenBuilding.HeatSource.values()) {
            if (k.getHeatPos(h) == null) continue;
            anyHeat = true;
            if (h != KitchenBuilding.HeatSource.BLAST_FURNACE) foodHeat = true;
            if (h == KitchenBuilding.HeatSource.CAMPFIRE) campfire = true;
        }

        // Grouped by reason rather than one line per dish.
        List<String> can = new ArrayList<>();   // nothing blocking it
        Map<String, List<String>> blocked = new LinkedHashMap<>(); // why -> dishes
        int off = 0, full = 0, missing = 0;

        // Each recipe lands in exactly one bucket, and the first test that matches wins. For
        // example, a recipe set to 0 counts as off even if its ingredients are also short.
        for (CookActivity.Recipe r : CookActivity.recipes()) {
            String dish = r.result().getDescription().getString();

            // The planner's own candidate test.
            if (CookPlanner.isCandidate(k, pantry, s, r, skill)) { can.add(dish); continue; }

            // Switched off or set to 0 in Settings.
            if (!s.allowsRecipe(r.result()) || pantry.target(s, r.result()) <= 0) { off++; continue; }

            // Already stocked up to its target.
            if (CookPlanner.deficit(pantry, s, r) <= 0) { full++; continue; }

            // Ingredients the pantry is short of for one batch.
            List<String> lacks = new ArrayList<>();
            for (Map.Entry<Item, Integer> e : r.inputsPerBatch().entrySet()) {
                Item in = e.getKey();
                // A bowl is never listed as short while the pantry holds oak or spruce planks or
                // the village owns an oak log. Logs are read from owned directly, not from the
                // pantry.
                if (in == Items.BOWL
                        && pantry.count(Items.OAK_PLANKS) + pantry.count(Items.SPRUCE_PLANKS)
                            + owned.getOrDefault(Items.OAK_LOG, 0) > 0)
                    continue; // a bowl can be made from planks or logs
                // Each short ingredient is named with the full per-batch amount, not the
                // shortfall. For example, needing 3 wheat with 1 in the pantry gives "3 Wheat".
                if (pantry.count(in) < e.getValue())
                    lacks.add(e.getValue() + " " + in.getDescription().getString());
            }
            // Nothing short and the planner agrees: the hold-up is the Kitchen,
            // fuel or batch size.
            if (lacks.isEmpty() && hasInputs(pantry, s, r)) {
                // Takes the first hold-up that applies. Recipes without a furnace need a crafting
                // table. Furnace recipes need a heat source other than a Blast Furnace. Without a
                // campfire, fuel must smell at least one batch. Otherwise the batch is too small.
                // For example, a furnace recipe in a Kitchen with only a Blast Furnace gets the
                // Blast Furnace line.
                String why =
                    !r.needsFurnace() ? (table ? "is waiting for ZenteTra to plan it (the Kitchen has a crafting table)"
                                              : "needs a crafting table in the Kitchen (none counts)")
                  : !foodHeat         ? (anyHeat ? "needs a furnace, smoker or campfire (the Kitchen only counts a Blast Furnace, which can't cook food)"
                                                 : "needs a furnace, smoker or campfire in the Kitchen (none counts)")
                  : (!campfire && CookPlanner.fuelSmelts(pantry, s, r, 1) < 1)
                                      ? "has no fuel the village owns (coal, charcoal"
                                        + (s.burnsWood() ? ", logs or planks" : "; Burning Wood is off in Settings")
                                        + ")"
                  :                     "has too little to be worth lighting the fire for yet (it waits for 3 batches)";
                // Insertion order is kept, so the cause lines come out in the order their first
                // dish appears in the recipe list.
                blocked.computeIfAbsent(why, x -> new ArrayList<>()).add(dish);
                continue;
            }
            // Reached when an ingredient is short, or when nothing looks short but the planner's
            // own input test says no.
            missing++;
        }

        if (!can.isEmpty()) return out; // something can be cooked, nothing to report

        for (Map.Entry<String, List<String>> e : blocked.entrySet())
            out.add(list(e.getValue()) + ": " + e.getKey() + ".");
        if (missing > 0)
            out.add(missing + " dish" + (missing == 1 ? " is" : "es are") + " missing ingredients in Storage.");
        if (full > 0)
            out.add(full + " dish" + (full == 1 ? " is" : "es are") + " already stocked up to its Stock number.");
        // The all-off line appears only when switching off is the sole cause found, for example
        // off = 4 with nothing blocked, missing or full.
        if (off > 0 && blocked.isEmpty() && missing == 0 && full == 0)
            out.add("Every dish it could make is switched off or set to 0 in its Settings.");

        // Ingredients and fuel it can see but isn't allowed to use.
        List<String> helps = new ArrayList<>();
        // Only unusable items that are recipe ingredients or fuel are mentioned. At most four are
        // named, then "and more".
        for (Map.Entry<Item, Integer> e : plain.entrySet()) {
            Item it = e.getKey();
            if (!CookActivity.INGREDIENTS.contains(it) && !CookPlanner.isFuel(it)) continue;
            helps.add(e.getValue() + " " + it.getDescription().getString());
        }
        if (!helps.isEmpty())
            out.add("Not the village's, so it can't use them: "
                    + String.join(", ", helps.subList(0, Math.min(4, helps.size())))
                    + (helps.size() > 4 ? " and more" : "")
                    + ". Items a player puts in Storage or hands over stay the player's.");
        return out;
    }

    /** Tallies Storage and the villager's own inventory, split into what the
     *  village may use ({@code owned}) and the rest ({@code plain}). */
    private static void count(ServerLevel level, VillageManager mgr, NpcEntity npc,
                              Map<Item, Integer> owned, Map<Item, Integer> plain) {
        // Invalid and non-storage buildings are skipped. Each storage has its own try, so one that
        // throws loses only its remaining slots, while the other storages are still counted.
        for (Building b : mgr.getBuildings()) {
            if (!(b instanceof StorageBuilding st) || !b.isValid()) continue;
            try {
                for (StorageInventory inv : st.inventories(level))
                    for (int i = 0; i < inv.size(); i++) {
                        ItemStack s = inv.peek(i);
                        if (!s.isEmpty())
                            (st.mayUseAsMaterial(level, s) ? owned : plain).merge(s.getItem(), s.getCount(), Integer::sum);
                    }
            } catch (RuntimeException | LinkageError ignored) {}
        }
        // The cook's own slots are tested by its inventory's mayUseAsMaterial. Null and empty
        // slots are skipped.
        try {
            InventoryManager inv = npc.getInventory();
            for (ItemStack s : inv.getSlots()) {
                if (s == null || s.isEmpty()) continue;
                (inv.mayUseAsMaterial(s) ? owned : plain).merge(s.getItem(), s.getCount(), Integer::sum);
            }
        } catch (RuntimeException | LinkageError ignored) {}
    }

    /** Calls CookPlanner's non-public {@code hasInputs} by reflection; counts as
     *  true when it can't be found or called. */
    private static boolean hasInputs(CookPlanner.Pantry pantry, Object settings, CookActivity.Recipe r) {
        try {
            // The method is matched by name and three parameters, and the last match wins. The
            // handle is cached only when found, so a failed lookup is retried on every call.
            if (hasInputs == null)
                for (Method m : CookPlanner.class.getDeclaredMethods())
                    if (m.getName().equals("hasInputs") && m.getParameterCount() == 3) {
                        m.setAccessible(true);
                        hasInputs = m;
                    }
            // A missing method or any failure counts as true. The recipe is then reported under a
            // Kitchen or fuel hold-up rather than as missing ingredients.
            return hasInputs == null || (boolean) hasInputs.invoke(null, pantry, settings, r);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return true;
        }
    }

    private static String list(List<String> dishes) {
        if (dishes.size() <= 3) return String.join(", ", dishes);
        // With more than three dishes, the first three are named plus a count, for example five
        // dishes give "A, B, C and 2 more".
        return String.join(", ", dishes.subList(0, 3)) + " and " + (dishes.size() - 3) + " more";
    }
}
