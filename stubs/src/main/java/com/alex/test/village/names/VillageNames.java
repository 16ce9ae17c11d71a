/*
 * Stand-in for ZenteTra's VillageNames (com.alex.test.village.names): the names players give
 * villages. Written from the mod's calls.
 */
package com.alex.test.village.names;

import com.alex.test.village.VillageManager;
import com.alex.test.village.claims.ClaimRank;
import com.alex.test.village.claims.VillageClaim;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

/** Village names, set with {@link #rename}. */
public final class VillageNames {

    /** How the name is used. */
    public enum Form { TITLE, IN_SENTENCE }

    private static final Map<UUID, String> NAMES = new ConcurrentHashMap<>();

    /** Names the village. */
    public static void rename(VillageManager v, String name) {
        NAMES.put(v.getVillageId(), name);
    }

    /** The name as plain text ("Oakdale", or "the village of Oakdale" in a sentence); "" when
     *  it has none. */
    public static String plain(VillageManager v, Form form) {
        String n = NAMES.getOrDefault(v.getVillageId(), "");
        return n.isEmpty() || form == Form.TITLE ? n : "the village of " + n;
    }

    /** Operators, and the owner or officers of a claimed village, may rename it. */
    public static boolean mayRename(ServerPlayer p, VillageManager v) {
        if (p.hasPermissions(2)) return true;
        VillageClaim c = v.claim();
        if (c == null || !c.hasOwner()) return false;
        ClaimRank r = c.rankOf(p.getUUID());
        return r == ClaimRank.OWNER || r == ClaimRank.OFFICER;
    }

    private VillageNames() {
    }
}
