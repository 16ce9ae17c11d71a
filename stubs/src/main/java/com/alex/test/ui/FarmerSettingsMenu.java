/*
 * Stand-in for ZenteTra's FarmerSettingsMenu (com.alex.test.ui): a Farmer's mode per crop.
 * Written from the mod's calls.
 */
package com.alex.test.ui;

import com.alex.test.entity.NpcEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/** A Farmer's crops, read from its brain data (replant when never set). */
public class FarmerSettingsMenu extends AbstractContainerMenu {

    public static final MenuType<FarmerSettingsMenu> TYPE = new MenuType<>("zentetra:farmer");
    /** The brain-data compound: crop id to mode. */
    public static final String TAG = "FarmerSettings";

    /** A crop and its mode: 0 leave, 1 replant, 2 harvest only. */
    public record Plant(String id, int mode) {
    }

    private final int villagerId;
    private final List<Plant> plants = new ArrayList<>();

    public FarmerSettingsMenu(int containerId, NpcEntity farmer) {
        super(TYPE, containerId);
        villagerId = farmer.getId();
        CompoundTag modes = farmer.getBrainData().getCompound(TAG);
        for (String c : new String[] {"wheat", "carrots", "potatoes", "beetroots"}) {
            String id = "minecraft:" + c;
            plants.add(new Plant(id, modes.contains(id) ? modes.getInt(id) : 1));
        }
    }

    public int villagerId() {
        return villagerId;
    }

    public List<Plant> plants() {
        return plants;
    }

    /** Shows a crop's new mode before the server has it. */
    public void setClient(String id, int mode) {
        plants.replaceAll(p -> p.id().equals(id) ? new Plant(id, mode) : p);
    }
}
