/*
 * Stand-in for ZenteTra's CookPlanner (com.alex.test.village.villagers.cook): which dish a Cook
 * makes next; the mod calls hasInputs by reflection. Written from the mod's calls.
 */
package com.alex.test.village.villagers.cook;

import com.alex.test.village.VillageManager;
import com.alex.test.village.building.KitchenBuilding.HeatSource;
import com.alex.test.village.villagers.cook.behavior.CookActivity.Recipe;
import com.alex.test.village.villagers.cook.settings.CookSettings;

import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/** Cook planning. */
public final class CookPlanner {

    /** Whether the dish can be started now; heat is lit only for 3 batches. */
    public static boolean isCandidate(VillageKitchens k, Pantry p, CookSettings s, Recipe r,
                                      int skill) {
        if (skill < r.minSkill() || !s.allowsRecipe(r.result()) || p.target(s, r.result()) <= 0
                || deficit(p, s, r) <= 0 || !hasInputs(p, s, r)) {
            return false;
        }
        if (!r.needsFurnace()) return k.getCraftingTablePos() != null;
        boolean food = false;
        for (HeatSource h : HeatSource.values()) {
            if (h != HeatSource.BLAST_FURNACE && k.getHeatPos(h) != null) food = true;
        }
        boolean fire = k.getHeatPos(HeatSource.CAMPFIRE) != null || fuelSmelts(p, s, r, 1) >= 1;
        return food && fire && batches(p, r) >= 3;
    }

    public static int deficit(Pantry p, CookSettings s, Recipe r) {
        return p.target(s, r.result()) - p.count(r.result());
    }

    /** How many times the fuel covers that many batches of the dish. */
    public static int fuelSmelts(Pantry p, CookSettings s, Recipe r, int batches) {
        int items = 0;
        for (int n : r.inputsPerBatch().values()) items += n;
        double smelts = 8.0 * (p.count(Items.COAL) + p.count(Items.CHARCOAL));
        if (s.burnsWood()) {
            smelts += 1.5 * (p.count(Items.OAK_LOG) + p.count(Items.OAK_PLANKS)
                    + p.count(Items.SPRUCE_PLANKS));
        }
        return (int) (smelts / Math.max(1, items * batches));
    }

    public static boolean isFuel(Item item) {
        return item == Items.COAL || item == Items.CHARCOAL || item == Items.OAK_LOG
                || item == Items.OAK_PLANKS || item == Items.SPRUCE_PLANKS;
    }

    private static boolean hasInputs(Pantry p, CookSettings s, Recipe r) {
        return batches(p, r) >= 1;
    }

    private static int batches(Pantry p, Recipe r) {
        int n = Integer.MAX_VALUE;
        for (Map.Entry<Item, Integer> e : r.inputsPerBatch().entrySet()) {
            n = Math.min(n, p.count(e.getKey()) / e.getValue());
        }
        return n;
    }

    /** What the village owns, by item. */
    public static final class Pantry {

        private final Map<Item, Integer> counts;

        public Pantry(Map<Item, Integer> counts) {
            this.counts = counts;
        }

        /** The counts given are already the village's. */
        public Pantry forVillage(VillageManager village) {
            return this;
        }

        public int count(Item item) {
            return counts.getOrDefault(item, 0);
        }

        /** The stock number, 0 for a dish switched off. */
        public int target(CookSettings s, Item dish) {
            return s.allowsRecipe(dish) ? s.stock() : 0;
        }
    }

    private CookPlanner() {
    }
}
