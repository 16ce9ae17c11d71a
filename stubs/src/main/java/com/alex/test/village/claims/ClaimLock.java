/*
 * Stand-in for ZenteTra's ClaimLock (com.alex.test.village.claims): what a player may do in a
 * claimed village. Written from the mod's calls.
 */
package com.alex.test.village.claims;

import com.alex.test.village.VillageManager;

import net.minecraft.server.level.ServerPlayer;

/** Claim rules. */
public final class ClaimLock {

    /** Things a player may be allowed to do. */
    public enum Act { LOOK }

    /**
     * Whether the player may do it: always in an unclaimed village and for operators; in a
     * claimed one, anyone but a hostile player may look.
     */
    public static boolean mayIn(ServerPlayer p, VillageManager v, Act act) {
        if (p.hasPermissions(2)) return true;
        VillageClaim c = v.claim();
        if (c == null || !c.hasOwner()) return true;
        return switch (act) {
            case LOOK -> c.rankOf(p.getUUID()) != ClaimRank.HOSTILE;
        };
    }

    private ClaimLock() {
    }
}
