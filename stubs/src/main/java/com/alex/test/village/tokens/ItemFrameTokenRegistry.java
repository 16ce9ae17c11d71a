/*
 * Stand-in for ZenteTra's ItemFrameTokenRegistry (com.alex.test.village.tokens).
 * Written from the mod's calls.
 */
package com.alex.test.village.tokens;

/** Building tokens for item frames. */
public final class ItemFrameTokenRegistry {

    public enum TokenType {
        TOWN_HALL, MAGE_TOWER, WATCHTOWER, ARCHERY_RANGE, BARRACKS, STALL, GUARD_POST, STORAGE,
        KITCHEN, BUTCHERY, FORGE, LIBRARY, SCHOOL, TAVERN, RANCH, MINE, SIX_BED_HOUSE,
        FOUR_BED_HOUSE, TWO_BED_HOUSE
    }

    private ItemFrameTokenRegistry() {
    }
}
