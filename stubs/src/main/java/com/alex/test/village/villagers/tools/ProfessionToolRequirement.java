/*
 * Stand-in for ZenteTra's ProfessionToolRequirement (com.alex.test.village.villagers.tools).
 * Written from the mod's calls.
 */
package com.alex.test.village.villagers.tools;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

/** A tool a job uses, fetched by the activity {@code activityName} (e.g. "get_axe"). */
public record ProfessionToolRequirement(String activityName, TagKey<Item> toolTag,
                                        boolean requiredForWork) {
}
