/*
 * Defines the hooks for a registered shop row: its base price, a reason it can't be bought, and
 * giving the purchase.
 */
package net.zentetra.menuexpander.api;

import com.alex.test.village.VillageManager;

import net.minecraft.server.level.ServerPlayer;

public interface ShopHandler {
    int basePrice();

    String unavailable(VillageManager vm, ServerPlayer player);

    boolean give(VillageManager vm, ServerPlayer player);
}
