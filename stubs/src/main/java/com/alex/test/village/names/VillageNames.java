/*
 * Stand-in for ZenteTra's VillageNames (com.alex.test.village.names): names players give
 * villages. Written from the mod's calls.
 */
package com.alex.test.village.names;

import com.alex.test.village.VillageManager;
import com.alex.test.village.claims.ClaimRank;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

/** Village names, set with {@link #rename}. */
public final class VillageNames {

    public enum Form { TITLE, IN_SENTENCE }

    private static final Map<UUID, String> NAMES = new ConcurrentHashMap<>();

    public static void rename(VillageManager v, String name) {
        NAMES.put(v.getVillageId(), name);
    }

    /** "Oakdale" ("the village of Oakdale" in a sentence); "" when unnamed. */
    public static String plain(VillageManager v, Form form) {
        String n = NAMES.getOrDefault(v.getVillageId(), "");
        return n.isEmpty() || form == Form.TITLE ? n : "the village of " + n;
    }

    /** Operators, and the owner or officers of a claimed village. */
    public static boolean mayRename(ServerPlayer p, VillageManager v) {
        ClaimRank r = v.claim().hasOwner() ? v.claim().rankOf(p.getUUID()) : null;
        return p.hasPermissions(2) || r == ClaimRank.OWNER || r == ClaimRank.OFFICER;
    }

    private VillageNames() {
    }
}
