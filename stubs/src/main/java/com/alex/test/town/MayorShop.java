/*
 * Stand-in for ZenteTra's MayorShop (com.alex.test.town): the Mayor's shop, paid in the
 * village's own emeralds. Written from the mod's calls and its mixin on offers and buy.
 */
package com.alex.test.town;

import com.alex.test.village.VillageManager;
import com.alex.test.village.tokens.VillageItemOwnership;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** The Mayor's shop. */
public final class MayorShop {

    private MayorShop() {
    }

    /** A purchase's outcome, message, price and the emeralds left. */
    public record Purchase(boolean ok, String message, int price, int balance) {
    }

    /** Town's stock: a bell always, an iron axe from level 1. */
    public static List<TradeOfferEntry> offers(VillageManager mgr, int levels, Player player) {
        int size = villageSize(mgr);
        TradeOfferEntry bell = new TradeOfferEntry("minecraft:bell", "Bell", priceAt(8, size),
                false, "");
        return levels < 1 ? List.of(bell) : List.of(bell, new TradeOfferEntry(
                "minecraft:iron_axe", "Iron axe", priceAt(4, size), true, ""));
    }

    /** Buys a stock offer: takes the emeralds and gives the item. */
    public static Purchase buy(Player player, VillageManager mgr, String itemId) {
        Inventory inv = player.getInventory();
        int have = villageEmeralds(inv, mgr);
        for (TradeOfferEntry e : offers(mgr, Integer.MAX_VALUE, player)) {
            if (!e.itemId().equals(itemId)) continue;
            if (have < e.price()) {
                return new Purchase(false, "You need " + e.price() + " emeralds.", e.price(), have);
            }
            int left = e.price();
            for (int i = 0; i < inv.getContainerSize() && left > 0; i++) {
                ItemStack s = inv.getItem(i);
                if (isVillageEmerald(s, mgr.getVillageId())) {
                    int n = Math.min(left, s.getCount());
                    s.shrink(n);
                    left -= n;
                }
            }
            BuiltInRegistries.ITEM.getOptional(ResourceLocation.tryParse(itemId))
                    .ifPresent(item -> inv.add(new ItemStack(item)));
            return new Purchase(true, "Bought " + e.name() + ".", e.price(),
                    villageEmeralds(inv, mgr));
        }
        return new Purchase(false, "The Mayor does not sell that.", 0, have);
    }

    /** The base price plus a tenth per villager past the first. */
    public static int priceAt(int base, int villageSize) {
        return base * (10 + Math.max(0, villageSize - 1)) / 10;
    }

    public static int villageSize(VillageManager mgr) {
        return mgr == null ? 0 : mgr.getVillagers().size();
    }

    /** How many of the village's emeralds the inventory holds. */
    public static int villageEmeralds(Inventory inv, VillageManager mgr) {
        int n = 0;
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (isVillageEmerald(s, mgr.getVillageId())) n += s.getCount();
        }
        return n;
    }

    /** Emeralds marked as the village's own. */
    public static boolean isVillageEmerald(ItemStack stack, UUID villageId) {
        return !stack.isEmpty() && stack.is(Items.EMERALD)
                && villageId != null && villageId.equals(VillageItemOwnership.villageOf(stack));
    }
}
