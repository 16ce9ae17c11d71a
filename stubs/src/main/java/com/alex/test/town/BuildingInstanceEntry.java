/*
 * Stand-in for ZenteTra's BuildingInstanceEntry (com.alex.test.town): one row of the Mayor's
 * Buildings page. Written from the mod's calls.
 */
package com.alex.test.town;

import java.util.UUID;

/** A building's id and name. */
public record BuildingInstanceEntry(UUID id, String name) {
}
