/*
 * Stand-in for ZenteTra's CookSettings (com.alex.test.village.villagers.cook.settings): the Cook's
 * page and a cook's values on it. Written from the mod's calls.
 */
package com.alex.test.village.villagers.cook.settings;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.villagers.cook.behavior.CookActivity;
import com.alex.test.village.villagers.core.Profession;
import com.alex.test.village.villagers.settings.ProfessionSettings;
import com.alex.test.village.villagers.settings.SettingsSchema;
import com.alex.test.village.villagers.settings.SettingsSchema.Row;
import com.alex.test.village.villagers.settings.SettingsSchema.Section;

import java.util.List;

import net.minecraft.world.item.Item;

/** A cook's settings; dish switches are "dish_" + recipe id. */
public final class CookSettings {

    public static final SettingsSchema SCHEMA = new SettingsSchema(Profession.COOK,
            "CookSettings", List.of(
                    new Section("Work", List.of(
                            Row.behaviorToggle("work_enabled", "Working", true),
                            Row.behaviorToggle("burn_wood", "Burning Wood", true),
                            Row.numericStepper("stock", "Stock", 16, 0, 64, 4))),
                    new Section("Dishes", List.of(
                            Row.behaviorToggle("dish_bread", "Bread", true),
                            Row.behaviorToggle("dish_baked_potato", "Baked Potato", true),
                            Row.behaviorToggle("dish_cooked_beef", "Cooked Beef", true)))));

    private final ProfessionSettings values;

    private CookSettings(ProfessionSettings values) {
        this.values = values;
    }

    public static CookSettings of(NpcEntity npc) {
        return new CookSettings(ProfessionSettings.of(npc, SCHEMA));
    }

    public boolean works() {
        return values.getBool("work_enabled");
    }

    public boolean burnsWood() {
        return values.getBool("burn_wood");
    }

    /** How many of each dish it keeps in stock. */
    public int stock() {
        return values.getInt("stock");
    }

    /** The dish's switch; false for an unknown dish. */
    public boolean allowsRecipe(Item result) {
        for (CookActivity.Recipe r : CookActivity.recipes()) {
            if (r.result() == result) return values.getBool("dish_" + r.id());
        }
        return false;
    }
}
