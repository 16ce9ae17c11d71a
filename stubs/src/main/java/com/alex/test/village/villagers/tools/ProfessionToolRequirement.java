/*
 * Stand-in for ZenteTra's ProfessionToolRequirement (com.alex.test.village.villagers.tools): a
 * tool a job uses. Written from the mod's calls.
 */
package com.alex.test.village.villagers.tools;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

/**
 * A tool a job uses.
 *
 * @param activityName   the fetch activity, e.g. "get_axe"
 * @param toolTag        the items that count as the tool
 * @param requiredForWork whether the job can't work without it
 */
public record ProfessionToolRequirement(String activityName, TagKey<Item> toolTag,
                                        boolean requiredForWork) {
}
