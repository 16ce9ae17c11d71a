/*
 * Stand-in for ZenteTra's Profession (com.alex.test.village.villagers.core): the villager jobs,
 * with every constant the mod names in code or in strings. Written from the mod's calls.
 */
package com.alex.test.village.villagers.core;

import java.util.Locale;

/** A villager's job. */
public enum Profession {
    NONE, CHILD, FARMER, LUMBERJACK, GUARD, CAPTAIN, ARCHER, MAGE, CLERIC, COOK, BLACKSMITH,
    BUTCHER, RANCHER, MINER, BARD, DRUID, ENCHANTER, TEACHER, TRADESMAN, BUILDER, COURIER, MASON,
    QUARRYMAN, GLASSBLOWER, FISHERMAN;

    /** The job's name as players read it, e.g. "Tradesman". */
    public String displayName() {
        String n = name().toLowerCase(Locale.ROOT).replace('_', ' ');
        return Character.toUpperCase(n.charAt(0)) + n.substring(1);
    }

    /** Guards and captains: the jobs that wear armour in the villager menu. */
    public boolean isGuardLike() {
        return this == GUARD || this == CAPTAIN;
    }

    /** The fighting jobs, which work shifts instead of day hours. */
    public boolean isDefender() {
        return isGuardLike() || this == ARCHER || this == MAGE || this == CLERIC;
    }
}
