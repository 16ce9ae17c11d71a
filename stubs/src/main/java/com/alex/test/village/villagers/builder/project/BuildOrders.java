/*
 * Stand-in for ZenteTra's BuildOrders (com.alex.test.village.villagers.builder.project): what
 * build orders need, and whose desk a player uses. Written from the mod's calls.
 */
package com.alex.test.village.villagers.builder.project;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.VillageManager;
import com.alex.test.village.VillageManagerRegistry;
import com.alex.test.village.building.Building;
import com.alex.test.village.building.StorageBuilding;
import com.alex.test.village.building.StorageInventory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Build order helpers. */
public final class BuildOrders {

    public record Target(NpcEntity villager, VillageManager village) {
    }

    /** The village villager with that entity id within 8 blocks of the player, or null. */
    public static Target targetFor(ServerPlayer player, int villagerId) {
        Entity e = player.serverLevel().getEntity(villagerId);
        if (!(e instanceof NpcEntity npc) || player.distanceToSqr(npc) > 64) return null;
        for (VillageManager v : VillageManagerRegistry.get(player.server).all()) {
            if (v.getModel(npc.getNpcId()) != null) return new Target(npc, v);
        }
        return null;
    }

    /** What the village's orders except {@code except} still need, by item. */
    public static Map<Item, Integer> ordersStillNeed(MinecraftServer server, UUID village,
                                                     BuildProjects.Order except) {
        Map<Item, Integer> out = new LinkedHashMap<>();
        for (BuildProjects.Order o : BuildProjects.get(server).forVillage(village)) {
            if (o != except) o.needs.forEach((item, n) -> out.merge(item, n, Integer::sum));
        }
        return out;
    }

    /** How many of the item the village may use from its valid Storage. */
    public static int stored(VillageManager village, ServerLevel level, Item item) {
        int n = 0;
        for (Building b : village.getBuildings()) {
            if (!(b instanceof StorageBuilding s) || !s.isValid()) continue;
            for (StorageInventory inv : s.inventories(level)) {
                for (int i = 0; i < inv.size(); i++) {
                    ItemStack st = inv.peek(i);
                    if (st.is(item) && s.mayUse(level, st)) n += st.getCount();
                }
            }
        }
        return n;
    }

    private BuildOrders() {
    }
}
