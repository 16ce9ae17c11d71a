/*
 * Stand-in for ZenteTra's VillageKitchens (com.alex.test.village.villagers.cook): a village's
 * valid kitchens together. Written from the mod's calls.
 */
package com.alex.test.village.villagers.cook;

import com.alex.test.village.VillageManager;
import com.alex.test.village.building.Building;
import com.alex.test.village.building.KitchenBuilding;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/** A village's valid kitchens and their counted stations. */
public final class VillageKitchens {

    private final ServerLevel level;
    private final List<KitchenBuilding> kitchens = new ArrayList<>();

    private VillageKitchens(ServerLevel level) {
        this.level = level;
    }

    public static VillageKitchens of(VillageManager mgr) {
        VillageKitchens k = new VillageKitchens((ServerLevel) mgr.getLevel());
        for (Building b : mgr.getBuildings()) {
            if (b instanceof KitchenBuilding kb && kb.isValid()) k.kitchens.add(kb);
        }
        return k;
    }

    public int size() {
        return kitchens.size();
    }

    public BlockPos getCraftingTablePos() {
        for (KitchenBuilding k : kitchens) {
            for (BlockPos p : k.getCraftingTablePositions()) return p;
        }
        return null;
    }

    /** The first counted heat source whose block is of that kind, or null. */
    public BlockPos getHeatPos(KitchenBuilding.HeatSource kind) {
        for (KitchenBuilding k : kitchens) {
            for (BlockPos p : k.getFunctionalBlocks()) {
                if (kind.matches(level.getBlockState(p))) return p;
            }
        }
        return null;
    }
}
