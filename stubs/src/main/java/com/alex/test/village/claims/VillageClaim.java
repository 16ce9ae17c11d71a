/*
 * Stand-in for ZenteTra's VillageClaim (com.alex.test.village.claims): a village's owner and the
 * ranks of other players. Written from the mod's calls.
 */
package com.alex.test.village.claims;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Unclaimed until {@link #claim}; players without a rank are visitors. */
public class VillageClaim {

    private UUID owner;
    private String ownerName;
    private final Map<UUID, ClaimRank> ranks = new HashMap<>();

    public void claim(UUID player, String name) {
        owner = player;
        ownerName = name;
    }

    public void setRank(UUID player, ClaimRank rank) {
        ranks.put(player, rank);
    }

    public boolean hasOwner() {
        return owner != null;
    }

    public String ownerName() {
        return ownerName;
    }

    public ClaimRank rankOf(UUID player) {
        return player.equals(owner) ? ClaimRank.OWNER
                : ranks.getOrDefault(player, ClaimRank.VISITOR);
    }
}
