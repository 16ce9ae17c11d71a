/*
 * Stand-in for ZenteTra's CookActivity (com.alex.test.village.villagers.cook.behavior): the dishes
 * a Cook makes and what goes into them. Written from the mod's calls.
 */
package com.alex.test.village.villagers.cook.behavior;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/** The Cook's recipes. */
public final class CookActivity {

    /**
     * One dish.
     *
     * @param id             short name; the Cook page's switch for it is "dish_" + id
     * @param result         the dish
     * @param inputsPerBatch what one batch takes
     * @param needsFurnace   cooked on heat (true) or made at the crafting table (false)
     * @param minSkill       the cook level it takes
     */
    public record Recipe(String id, Item result, Map<Item, Integer> inputsPerBatch,
                         boolean needsFurnace, int minSkill) {
    }

    private static final List<Recipe> RECIPES = List.of(
            new Recipe("bread", Items.BREAD, Map.of(Items.WHEAT, 3), false, 1),
            new Recipe("baked_potato", Items.BAKED_POTATO, Map.of(Items.POTATO, 1), true, 1),
            new Recipe("cooked_beef", Items.COOKED_BEEF, Map.of(Items.BEEF, 1), true, 2));

    /** Every item some recipe takes. */
    public static final Set<Item> INGREDIENTS = ingredients();

    private static Set<Item> ingredients() {
        Set<Item> out = new HashSet<>();
        for (Recipe r : RECIPES) out.addAll(r.inputsPerBatch().keySet());
        return Set.copyOf(out);
    }

    /** Every recipe, in menu order. */
    public static List<Recipe> recipes() {
        return RECIPES;
    }

    private CookActivity() {
    }
}
