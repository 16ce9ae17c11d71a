/*
 * Stand-in for ZenteTra's ProfessionSkill (com.alex.test.village.villagers.core): a villager's
 * level in one job. Written from the mod's calls.
 */
package com.alex.test.village.villagers.core;

/**
 * A villager's skill in one profession.
 *
 * @param profession the job
 * @param level      the level reached in it
 */
public record ProfessionSkill(Profession profession, int level) {
}
