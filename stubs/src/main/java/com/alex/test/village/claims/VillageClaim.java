/*
 * Stand-in for ZenteTra's VillageClaim (com.alex.test.village.claims): who owns a village and the
 * ranks of other players in it. Written from the mod's calls.
 */
package com.alex.test.village.claims;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A village's claim; unclaimed until {@link #claim} is called. Players without a rank set with
 * {@link #setRank} are visitors.
 */
public class VillageClaim {

    private UUID owner;
    private String ownerName;
    private final Map<UUID, ClaimRank> ranks = new HashMap<>();

    /** Makes the player the owner. */
    public void claim(UUID player, String name) {
        owner = player;
        ownerName = name;
    }

    /** Gives a player other than the owner a rank. */
    public void setRank(UUID player, ClaimRank rank) {
        ranks.put(player, rank);
    }

    public boolean hasOwner() {
        return owner != null;
    }

    /** The owner's name, or null when unclaimed. */
    public String ownerName() {
        return ownerName;
    }

    /** The player's rank: OWNER for the owner, else the rank set, else VISITOR. */
    public ClaimRank rankOf(UUID player) {
        if (player.equals(owner)) return ClaimRank.OWNER;
        return ranks.getOrDefault(player, ClaimRank.VISITOR);
    }
}
