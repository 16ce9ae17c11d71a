/*
 * Stand-in for ZenteTra's CookActivity (com.alex.test.village.villagers.cook.behavior): the
 * Cook's recipes. Written from the mod's calls.
 */
package com.alex.test.village.villagers.cook.behavior;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/** The Cook's recipes. */
public final class CookActivity {

    /** A dish; made on heat when {@code needsFurnace}, else at the crafting table. */
    public record Recipe(String id, Item result, Map<Item, Integer> inputsPerBatch,
                         boolean needsFurnace, int minSkill) {
    }

    private static final List<Recipe> RECIPES = List.of(
            new Recipe("bread", Items.BREAD, Map.of(Items.WHEAT, 3), false, 1),
            new Recipe("baked_potato", Items.BAKED_POTATO, Map.of(Items.POTATO, 1), true, 1),
            new Recipe("cooked_beef", Items.COOKED_BEEF, Map.of(Items.BEEF, 1), true, 2));

    public static final Set<Item> INGREDIENTS = Set.of(Items.WHEAT, Items.POTATO, Items.BEEF);

    public static List<Recipe> recipes() {
        return RECIPES;
    }

    private CookActivity() {
    }
}
