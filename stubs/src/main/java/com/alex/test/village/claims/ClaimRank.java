/*
 * Stand-in for ZenteTra's ClaimRank (com.alex.test.village.claims): a player's standing in a
 * claimed village. Written from the mod's calls.
 */
package com.alex.test.village.claims;

/** Ranks in a claimed village, highest first. */
public enum ClaimRank {
    OWNER, OFFICER, FRIEND, VISITOR, HOSTILE
}
