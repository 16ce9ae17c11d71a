/*
 * Stand-in for ZenteTra's LumberjackSettingsMenu (com.alex.test.ui): a Lumberjack's mode per
 * tree. Written from the mod's calls.
 */
package com.alex.test.ui;

import com.alex.test.entity.NpcEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/** A Lumberjack's trees, read from its brain data (replant when never set). */
public class LumberjackSettingsMenu extends AbstractContainerMenu {

    public static final MenuType<LumberjackSettingsMenu> TYPE =
            new MenuType<>("zentetra:lumberjack");
    /** The brain-data compound: tree id to mode. */
    public static final String TAG = "LumberjackSettings";

    /** A tree and its mode: 0 leave, 1 replant, 2 cut only. */
    public record TreeSetting(String id, int mode) {
    }

    private final int villagerId;
    private final List<TreeSetting> trees = new ArrayList<>();

    public LumberjackSettingsMenu(int containerId, NpcEntity lumberjack) {
        super(TYPE, containerId);
        villagerId = lumberjack.getId();
        CompoundTag modes = lumberjack.getBrainData().getCompound(TAG);
        for (String t : new String[] {"oak", "spruce", "birch", "jungle", "acacia", "dark_oak"}) {
            String id = "minecraft:" + t;
            trees.add(new TreeSetting(id, modes.contains(id) ? modes.getInt(id) : 1));
        }
    }

    public int villagerId() {
        return villagerId;
    }

    public List<TreeSetting> treeSettings() {
        return trees;
    }

    /** Shows a tree's new mode before the server has it. */
    public void setTreeClient(String id, int mode) {
        trees.replaceAll(t -> t.id().equals(id) ? new TreeSetting(id, mode) : t);
    }
}
