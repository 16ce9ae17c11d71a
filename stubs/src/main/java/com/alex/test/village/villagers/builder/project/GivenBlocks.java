/*
 * Stand-in for ZenteTra's GivenBlocks (com.alex.test.village.villagers.builder.project): blocks
 * players handed to a village's Builder for its builds. Written from the mod's calls.
 */
package com.alex.test.village.villagers.builder.project;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;

/** Given blocks per village and item, per server. Record a gift with {@link #give}. */
public final class GivenBlocks {

    private static final Map<MinecraftServer, GivenBlocks> BY_SERVER = new WeakHashMap<>();

    private final Map<UUID, Map<Item, Integer>> given = new ConcurrentHashMap<>();

    /** The server's record, made on first use. */
    public static synchronized GivenBlocks get(MinecraftServer server) {
        return BY_SERVER.computeIfAbsent(server, s -> new GivenBlocks());
    }

    /** Records that players gave the village count of the item. */
    public void give(UUID village, Item item, int count) {
        given.computeIfAbsent(village, k -> new ConcurrentHashMap<>()).merge(item, count,
                Integer::sum);
    }

    /** How many of the item players gave the village. */
    public int count(UUID village, Item item) {
        return given.getOrDefault(village, Map.of()).getOrDefault(item, 0);
    }
}
