/*
 * Stand-in for ZenteTra's ProjectBlueprints (com.alex.test.village.villagers.builder.project):
 * the blueprints of build orders that have been read, by file hash. Written from the mod's calls.
 */
package com.alex.test.village.villagers.builder.project;

import com.alex.test.village.villagers.builder.blueprint.Blueprint;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;

/** Read blueprints, per server. A hash not yet {@link #put} is still being read. */
public final class ProjectBlueprints {

    private static final Map<MinecraftServer, Map<String, Blueprint>> BY_SERVER =
            new WeakHashMap<>();

    private static synchronized Map<String, Blueprint> of(MinecraftServer server) {
        return BY_SERVER.computeIfAbsent(server, s -> new ConcurrentHashMap<>());
    }

    /** The blueprint read for the hash, or null while it is still being read. */
    public static Blueprint get(MinecraftServer server, String fileHash) {
        return of(server).get(fileHash);
    }

    /** Records the blueprint read for the hash. */
    public static void put(MinecraftServer server, String fileHash, Blueprint blueprint) {
        of(server).put(fileHash, blueprint);
    }

    private ProjectBlueprints() {
    }
}
