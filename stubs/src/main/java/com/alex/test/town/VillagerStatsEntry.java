/*
 * Stand-in for ZenteTra's VillagerStatsEntry (com.alex.test.town): one row of the Mayor's
 * Villagers page. Written from the mod's calls.
 */
package com.alex.test.town;

/** A villager's name and job, with wellbeing, health and food in percent (-1 unknown). */
public record VillagerStatsEntry(String name, String job, int wellbeing, int health, int hunger) {
}
