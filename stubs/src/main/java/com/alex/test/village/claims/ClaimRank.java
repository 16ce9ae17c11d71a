/*
 * Stand-in for ZenteTra's ClaimRank (com.alex.test.village.claims). Written from the mod's calls.
 */
package com.alex.test.village.claims;

/** A player's rank in a claimed village. */
public enum ClaimRank {
    OWNER, OFFICER, FRIEND, VISITOR, HOSTILE
}
