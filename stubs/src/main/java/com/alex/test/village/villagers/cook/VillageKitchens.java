/*
 * Stand-in for ZenteTra's VillageKitchens (com.alex.test.village.villagers.cook): a village's
 * working kitchens taken together. Written from the mod's calls.
 */
package com.alex.test.village.villagers.cook;

import com.alex.test.village.VillageManager;
import com.alex.test.village.building.Building;
import com.alex.test.village.building.KitchenBuilding;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/** The working kitchens of a village, with the stations they counted. */
public final class VillageKitchens {

    private final ServerLevel level;
    private final List<KitchenBuilding> kitchens;

    private VillageKitchens(ServerLevel level, List<KitchenBuilding> kitchens) {
        this.level = level;
        this.kitchens = kitchens;
    }

    /** The village's valid kitchens; null for no village. */
    public static VillageKitchens of(VillageManager mgr) {
        if (mgr == null) return null;
        List<KitchenBuilding> out = new ArrayList<>();
        for (Building b : mgr.getBuildings()) {
            if (b instanceof KitchenBuilding k && k.isValid()) out.add(k);
        }
        return new VillageKitchens((ServerLevel) mgr.getLevel(), out);
    }

    public int size() {
        return kitchens.size();
    }

    /** The first counted crafting table, or null. */
    public BlockPos getCraftingTablePos() {
        for (KitchenBuilding k : kitchens) {
            for (BlockPos p : k.getCraftingTablePositions()) return p;
        }
        return null;
    }

    /** The first counted heat source of that kind (judged by the block there), or null. */
    public BlockPos getHeatPos(KitchenBuilding.HeatSource kind) {
        for (KitchenBuilding k : kitchens) {
            for (BlockPos p : k.getFunctionalBlocks()) {
                if (kind.matches(level.getBlockState(p))) return p;
            }
        }
        return null;
    }
}
