/*
 * Stand-in for ZenteTra's ProjectBlueprints (com.alex.test.village.villagers.builder.project):
 * blueprints read so far, by file hash. Written from the mod's calls.
 */
package com.alex.test.village.villagers.builder.project;

import com.alex.test.village.villagers.builder.blueprint.Blueprint;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.MinecraftServer;

/** Read blueprints per server; a hash not yet {@link #put} is still being read. */
public final class ProjectBlueprints {

    private static final Map<MinecraftServer, Map<String, Blueprint>> READ = new WeakHashMap<>();

    public static synchronized Blueprint get(MinecraftServer server, String fileHash) {
        return READ.getOrDefault(server, Map.of()).get(fileHash);
    }

    public static synchronized void put(MinecraftServer server, String hash, Blueprint bp) {
        READ.computeIfAbsent(server, s -> new HashMap<>()).put(hash, bp);
    }

    private ProjectBlueprints() {
    }
}
