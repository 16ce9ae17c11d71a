/*
 * Stand-in for ZenteTra's ClientVillageNames (com.alex.test.client): village names on the
 * client, read from the running server (one JVM). Written from the mod's calls.
 */
package com.alex.test.client;

import com.alex.test.village.VillageManager;
import com.alex.test.village.VillageManagerRegistry;
import com.alex.test.village.names.VillageNames;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/** Village names. */
public final class ClientVillageNames {

    private ClientVillageNames() {
    }

    /** The village's custom name; "" when none. */
    public static String customName(UUID villageId) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        VillageManager v = server == null ? null
                : VillageManagerRegistry.get(server).get(villageId);
        return v == null ? "" : VillageNames.plain(v, VillageNames.Form.TITLE);
    }
}
