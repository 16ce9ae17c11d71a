/*
 * Stand-in for ZenteTra's BuildProjects (com.alex.test.village.villagers.builder.project): each
 * village's build orders. Written from the mod's calls.
 */
package com.alex.test.village.villagers.builder.project;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;

/** A server's build orders by village. */
public final class BuildProjects {

    private static final Map<MinecraftServer, BuildProjects> BY_SERVER = new WeakHashMap<>();

    private final Map<UUID, List<Order>> orders = new HashMap<>();

    /** An order: the building, its blueprint's file hash, the items still to place. */
    public static final class Order {
        public final String name;
        public final String fileHash;
        public final Map<Item, Integer> needs;

        public Order(String name, String fileHash, Map<Item, Integer> needs) {
            this.name = name;
            this.fileHash = fileHash;
            this.needs = needs;
        }
    }

    public static synchronized BuildProjects get(MinecraftServer server) {
        return BY_SERVER.computeIfAbsent(server, s -> new BuildProjects());
    }

    public Order add(UUID village, Order order) {
        orders.computeIfAbsent(village, k -> new ArrayList<>()).add(order);
        return order;
    }

    public List<Order> forVillage(UUID village) {
        return List.copyOf(orders.getOrDefault(village, List.of()));
    }
}
