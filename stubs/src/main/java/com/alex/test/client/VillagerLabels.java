/*
 * Stand-in for ZenteTra's VillagerLabels (com.alex.test.client): villager name labels. Written
 * from the mod's calls (a mixin hides them in photo mode).
 */
package com.alex.test.client;

import com.alex.test.entity.NpcEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

/** Villager name labels. */
public final class VillagerLabels {

    private static final double RANGE = 16;

    private VillagerLabels() {
    }

    /** Villagers' labels show within 16 blocks of the client player. */
    public static boolean nameVisibleToPlayer(Entity entity) {
        Minecraft mc = Minecraft.getInstance();
        return entity instanceof NpcEntity && mc.player != null
                && entity.distanceToSqr(mc.player) <= RANGE * RANGE;
    }
}
