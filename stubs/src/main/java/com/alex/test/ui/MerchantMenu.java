/*
 * Stand-in for ZenteTra's MerchantMenu (com.alex.test.ui): the Merchant sell screen's menu.
 * Written from the mod's calls.
 */
package com.alex.test.ui;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/** Trading with a merchant (a wandering trader or a visitor). */
public class MerchantMenu extends AbstractContainerMenu {

    public static final MenuType<MerchantMenu> TYPE = new MenuType<>("zentetra:merchant");

    private final int merchantId;

    public MerchantMenu(int containerId, Entity merchant) {
        super(TYPE, containerId);
        this.merchantId = merchant.getId();
    }

    public int merchantId() {
        return merchantId;
    }
}
