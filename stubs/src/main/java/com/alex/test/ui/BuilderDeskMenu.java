/*
 * Stand-in for ZenteTra's BuilderDeskMenu (com.alex.test.ui): a Builder's desk menu. Written
 * from the mod's calls.
 */
package com.alex.test.ui;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/** The desk of the Builder with entity id villagerId. */
public class BuilderDeskMenu extends AbstractContainerMenu {

    public static final MenuType<BuilderDeskMenu> TYPE = new MenuType<>("zentetra:builder_desk");

    private final int villagerId;

    public BuilderDeskMenu(int containerId, int villagerId) {
        super(TYPE, containerId);
        this.villagerId = villagerId;
    }

    public int villagerId() {
        return villagerId;
    }
}
