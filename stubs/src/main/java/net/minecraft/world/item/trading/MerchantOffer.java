/*
 * Stand-in for Minecraft's MerchantOffer (net.minecraft.world.item.trading): one trade. Written
 * from the mod's calls.
 */
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

/** One trade: what the player pays and what they get (nothing reads them here). */
public class MerchantOffer {

    public MerchantOffer(ItemStack cost, ItemStack result) {
    }
}
