/*
 * Stand-in for Minecraft's MerchantOffers (net.minecraft.world.item.trading): a merchant's list of
 * trades. Written from the mod's calls.
 */
package net.minecraft.world.item.trading;

import java.util.ArrayList;

/** The trades a merchant offers, in order. */
public class MerchantOffers extends ArrayList<MerchantOffer> {
}
