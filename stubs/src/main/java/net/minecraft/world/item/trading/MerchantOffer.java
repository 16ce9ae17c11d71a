/*
 * Stand-in for Minecraft's MerchantOffer (net.minecraft.world.item.trading): one trade. Written
 * from the mod's calls.
 */
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

/** One trade: what the player pays and what they get. */
public class MerchantOffer {
    private final ItemStack cost;
    private final ItemStack result;

    public MerchantOffer(ItemStack cost, ItemStack result) {
        this.cost = cost;
        this.result = result;
    }

    public ItemStack getCostA() {
        return cost;
    }

    public ItemStack getResult() {
        return result;
    }
}
