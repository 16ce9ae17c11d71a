/*
 * Stand-in for ZenteTra's GivenBlocks (com.alex.test.village.villagers.builder.project): blocks
 * players gave a village's Builder. Written from the mod's calls.
 */
package com.alex.test.village.villagers.builder.project;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;

/** Given blocks per village and item, per server. */
public final class GivenBlocks {

    private static final Map<MinecraftServer, GivenBlocks> BY_SERVER = new WeakHashMap<>();

    private final Map<UUID, Map<Item, Integer>> given = new HashMap<>();

    public static synchronized GivenBlocks get(MinecraftServer server) {
        return BY_SERVER.computeIfAbsent(server, s -> new GivenBlocks());
    }

    public void give(UUID village, Item item, int count) {
        given.computeIfAbsent(village, k -> new HashMap<>()).merge(item, count, Integer::sum);
    }

    public int count(UUID village, Item item) {
        return given.getOrDefault(village, Map.of()).getOrDefault(item, 0);
    }
}
