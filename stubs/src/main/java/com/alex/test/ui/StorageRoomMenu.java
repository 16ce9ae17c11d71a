/*
 * Stand-in for ZenteTra's StorageRoomMenu (com.alex.test.ui): a Storage room door's menu.
 * Written from the mod's calls.
 */
package com.alex.test.ui;

import net.minecraft.core.BlockPos;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/** The Storage room whose door is at doorPos (null when unknown). */
public class StorageRoomMenu extends AbstractContainerMenu {

    public static final MenuType<StorageRoomMenu> TYPE = new MenuType<>("zentetra:storage_room");

    private final BlockPos doorPos;

    public StorageRoomMenu(int containerId, BlockPos doorPos) {
        super(TYPE, containerId);
        this.doorPos = doorPos;
    }

    public BlockPos doorPos() {
        return doorPos;
    }
}
