/*
 * Stand-in for ZenteTra's TradesmanSettingsSchema
 * (com.alex.test.village.villagers.tradesman.settings): the Tradesman's page, five rows.
 * Written from the mod's calls.
 */
package com.alex.test.village.villagers.tradesman.settings;

import com.alex.test.village.villagers.core.Profession;
import com.alex.test.village.villagers.settings.SettingsSchema;
import com.alex.test.village.villagers.settings.SettingsSchema.Row;
import com.alex.test.village.villagers.settings.SettingsSchema.Section;

import java.util.List;

/** The Tradesman's page. */
public final class TradesmanSettingsSchema {

    public static final SettingsSchema SCHEMA = new SettingsSchema(Profession.TRADESMAN,
            "TradesmanSettings", List.of(
                    new Section("Work", List.of(
                            Row.behaviorToggle("work_enabled", "Working", true),
                            Row.behaviorToggle("sell_goods", "Sell village goods", true))),
                    new Section("Prices", List.of(
                            Row.numericStepper("markup", "Price markup %", 0, 0, 50, 5),
                            Row.numericStepper("keep_stock", "Keep in Storage", 16, 0, 64, 8),
                            Row.choice("haggle", "Haggling", 1,
                                    List.of("Never", "Sometimes", "Always"))))));

    private TradesmanSettingsSchema() {
    }
}
