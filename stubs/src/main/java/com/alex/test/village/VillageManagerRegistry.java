/*
 * Stand-in for ZenteTra's VillageManagerRegistry (com.alex.test.village): the villages of a
 * server. Written from the mod's calls.
 */
package com.alex.test.village;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

/** A server's villages. */
public class VillageManagerRegistry {

    private static final Map<MinecraftServer, VillageManagerRegistry> BY_SERVER =
            new WeakHashMap<>();

    private final List<VillageManager> villages = new ArrayList<>();

    public static synchronized VillageManagerRegistry get(MinecraftServer server) {
        return BY_SERVER.computeIfAbsent(server, s -> new VillageManagerRegistry());
    }

    public VillageManager register(VillageManager v) {
        villages.add(v);
        return v;
    }

    public List<VillageManager> all() {
        return Collections.unmodifiableList(villages);
    }

    public VillageManager get(UUID id) {
        for (VillageManager v : villages) {
            if (v.getVillageId().equals(id)) return v;
        }
        return null;
    }

    public VillageManager findVillageAt(ServerLevel level, BlockPos pos) {
        for (VillageManager v : villages) {
            if (v.getLevel() == level && v.contains(pos)) return v;
        }
        return null;
    }

    /** The village of that level with the nearest bell within radius, or null. */
    public VillageManager findNearestVillage(ServerLevel level, BlockPos pos, int radius) {
        VillageManager best = null;
        double bestD = (double) radius * radius;
        for (VillageManager v : villages) {
            double d = v.getBellPos().distSqr(pos);
            if (v.getLevel() == level && d <= bestD) {
                best = v;
                bestD = d;
            }
        }
        return best;
    }
}
