/*
 * Stand-in for ZenteTra's BuildProjects (com.alex.test.village.villagers.builder.project): the
 * build orders each village's Builder has taken. Written from the mod's calls.
 */
package com.alex.test.village.villagers.builder.project;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;

/** A server's build orders, by village. Add one with {@link #add}. */
public final class BuildProjects {

    private static final Map<MinecraftServer, BuildProjects> BY_SERVER = new WeakHashMap<>();

    private final Map<UUID, List<Order>> orders = new ConcurrentHashMap<>();

    /** One build order. */
    public static final class Order {
        /** The building's name. */
        public final String name;
        /** The hash of its blueprint file (see {@link ProjectBlueprints}). */
        public final String fileHash;
        /** The blocks still to place, by item. */
        public final Map<Item, Integer> needs;

        /** An order for the named building from that blueprint, still needing those items. */
        public Order(String name, String fileHash, Map<Item, Integer> needs) {
            this.name = name;
            this.fileHash = fileHash;
            this.needs = needs;
        }
    }

    /** The server's orders, made on first use. */
    public static synchronized BuildProjects get(MinecraftServer server) {
        return BY_SERVER.computeIfAbsent(server, s -> new BuildProjects());
    }

    /** Adds an order for the village and returns it. */
    public Order add(UUID village, Order order) {
        orders.computeIfAbsent(village, k -> new ArrayList<>()).add(order);
        return order;
    }

    /** The village's orders, oldest first. */
    public List<Order> forVillage(UUID village) {
        return List.copyOf(orders.getOrDefault(village, List.of()));
    }
}
