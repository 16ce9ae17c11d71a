/*
 * Stand-in for ZenteTra's ClaimLock (com.alex.test.village.claims): what players may do in a
 * claimed village. Written from the mod's calls.
 */
package com.alex.test.village.claims;

import com.alex.test.village.VillageManager;

import net.minecraft.server.level.ServerPlayer;

/** Claim rules. */
public final class ClaimLock {

    public enum Act { LOOK }

    /** Operators and anyone in an unclaimed village may; else any rank but HOSTILE may look. */
    public static boolean mayIn(ServerPlayer p, VillageManager v, Act act) {
        VillageClaim c = v.claim();
        return p.hasPermissions(2) || !c.hasOwner() || c.rankOf(p.getUUID()) != ClaimRank.HOSTILE;
    }

    private ClaimLock() {
    }
}
