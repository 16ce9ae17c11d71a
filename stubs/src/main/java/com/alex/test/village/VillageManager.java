/*
 * Stand-in for ZenteTra's VillageManager (com.alex.test.village): a village with its bell, border,
 * claim, buildings and villagers. Written from the mod's calls.
 */
package com.alex.test.village;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.building.Building;
import com.alex.test.village.claims.VillageClaim;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** A village; register it with {@link VillageManagerRegistry#register}. */
public class VillageManager {

    private final UUID id;
    private final ServerLevel level;
    private final BlockPos bell;
    private final int radius;
    private final VillageClaim claim = new VillageClaim();
    private final List<Building> buildings = new ArrayList<>();
    private final Map<UUID, VillagerModel> villagers = new LinkedHashMap<>();

    /** An empty, unclaimed village; its border reaches radius blocks along x and z. */
    public VillageManager(UUID id, ServerLevel level, BlockPos bell, int radius) {
        this.id = id;
        this.level = level;
        this.bell = bell;
        this.radius = radius;
    }

    public <B extends Building> B addBuilding(B b) {
        buildings.add(b);
        b.joinVillage(this);
        return b;
    }

    /** Takes the villager in, keyed by its NPC id. */
    public VillagerModel addVillager(NpcEntity npc) {
        VillagerModel m = new VillagerModel(npc);
        villagers.put(m.npcId, m);
        return m;
    }

    public UUID getVillageId() {
        return id;
    }

    public Level getLevel() {
        return level;
    }

    public BlockPos getBellPos() {
        return bell;
    }

    public VillageClaim claim() {
        return claim;
    }

    /** Inside the border, at any height. */
    public boolean contains(BlockPos pos) {
        return Math.abs(pos.getX() - bell.getX()) <= radius
                && Math.abs(pos.getZ() - bell.getZ()) <= radius;
    }

    public AABB borderBounds() {
        return new AABB(bell.getX() - radius, -64, bell.getZ() - radius,
                bell.getX() + radius + 1, 320, bell.getZ() + radius + 1);
    }

    public List<Building> getBuildings() {
        return Collections.unmodifiableList(buildings);
    }

    public Building getBuilding(UUID buildingId) {
        for (Building b : buildings) {
            if (b.getId().equals(buildingId)) return b;
        }
        return null;
    }

    public Collection<VillagerModel> getVillagers() {
        return Collections.unmodifiableCollection(villagers.values());
    }

    public VillagerModel getModel(UUID npcId) {
        return villagers.get(npcId);
    }
}
