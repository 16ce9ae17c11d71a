/*
 * Adds extra rows to the mayor's trade list and sells them for the village's own emeralds.
 * withOurs appends one entry per registered row that has a handler, carrying the handler's reason
 * when the row is blocked. buy accepts only offer ids that start with PREFIX and checks the
 * handler and the player's emerald balance. It then takes the price first, asks the handler to
 * give the goods, and refunds the emeralds if giving fails or throws. Listing and buying both use
 * price(), so the price shown and the price charged come from the same formula.
 */
package net.zentetra.menuexpander.shop;

import com.alex.test.town.MayorShop;
import com.alex.test.town.TradeOfferEntry;
import com.alex.test.village.VillageManager;
import com.alex.test.village.tokens.VillageItemOwnership;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.zentetra.menuexpander.MenuExpander;
import net.zentetra.menuexpander.api.MenuExpanderApi;
import net.zentetra.menuexpander.api.ShopHandler;
import net.zentetra.menuexpander.api.ShopRow;
import net.zentetra.menuexpander.village.VillageRules;

/**
 * The {@code shop} slot: every registered shop row, sold with the village's own
 * emeralds. A row that can't be bought right now is still listed, with the reason
 * after the {@link #UNAVAILABLE} marker.
 */
public final class ShopRows {

	/**
	 * buy strips this prefix and looks up the rest as the row id, e.g.
	 * "zentetra_menu_expander:shop/x" gives "x".
	 */
	public static final String PREFIX = "zentetra_menu_expander:shop/";
	/**
	 * Prepended to the reason in an entry's last field; an empty last field means the row can be
	 * bought now.
	 */
	public static final String UNAVAILABLE = "\u200b";

	/** Zentetra's rows followed by our registered ones. */
	public static List<TradeOfferEntry> withOurs(List<TradeOfferEntry> theirs, VillageManager mgr,
			Player player) {
		// With no registered rows or no village, the given list is returned itself, not a copy.
		if (MenuExpanderApi.shopRows().isEmpty() || mgr == null) return theirs;
		List<TradeOfferEntry> out = new ArrayList<>(theirs);
		for (ShopRow row : MenuExpanderApi.shopRows().values()) {
			ShopHandler h = MenuExpanderApi.shopHandler(row.id());
			// Rows with no handler are left out silently.
			if (h == null) continue;
			try {
				// A player who isn't a ServerPlayer reaches the handler as null.
				String why = h.unavailable(mgr, player instanceof ServerPlayer sp ? sp : null);
				out.add(new TradeOfferEntry(row.offerId(), row.name(), price(h, mgr),
						row.professions(), why == null ? "" : UNAVAILABLE + why));
			} catch (RuntimeException | LinkageError e) {
				// a broken row leaves the rest of the shop standing
				MenuExpander.LOG.warn("Shop row {}: {}", row.id(), e.toString());
			}
		}
		return out;
	}

	/** The asked price, scaled by the village's size through {@code MayorShop.priceAt}. */
	static int price(ShopHandler h, VillageManager mgr) {
		// A base price of 0 or less is treated as 1 before scaling.
		return MayorShop.priceAt(Math.max(1, h.basePrice()), MayorShop.villageSize(mgr));
	}

	/**
	 * Sells a registered row. Returns null for offer ids without our prefix, so
	 * those stay Zentetra's to handle.
	 */
	public static MayorShop.Purchase buy(Player player, VillageManager mgr, String offerId) {
		// Returning null, not a failed Purchase, leaves other ids to the caller's own handling.
		if (offerId == null || !offerId.startsWith(PREFIX)) return null;
		String id = offerId.substring(PREFIX.length());
		ShopHandler h = MenuExpanderApi.shopHandler(id);
		ShopRow row = MenuExpanderApi.shopRows().get(id);
		Inventory inv = player.getInventory();
		// The balance is read before any check so that even a refusal reports it.
		int have = MayorShop.villageEmeralds(inv, mgr);
		if (h == null || row == null || !(player instanceof ServerPlayer sp))
			return new MayorShop.Purchase(false, "The Mayor does not sell that.", 0, have);
		String why = h.unavailable(mgr, sp);
		int price = price(h, mgr);
		// The handler's reason is checked before the balance, so a blocked row never reports a
		// shortfall.
		if (why != null) return new MayorShop.Purchase(false, why, price, have);
		if (have < price) return new MayorShop.Purchase(false,
				"You need " + price + " of " + villageName(mgr) + "'s emeralds" +
						" (you have " + have + ").", price, have);
		// Emeralds leave before give runs; every failed give path below pays them back.
		take(inv, mgr, price);
		boolean given;
		try {
			given = h.give(mgr, sp);
		} catch (RuntimeException | LinkageError e) {
			given = false;
			MenuExpander.LOG.warn("Shop row {} failed: {}", id, e.toString());
		}
		if (!given) {
			refund(sp, mgr, price);
			// The balance is re-read after the refund, which may be lower than before the purchase
			// if refunded emeralds were dropped on the ground.
			return new MayorShop.Purchase(false,
					"Couldn't buy " + row.name() + " right now: your emeralds are back.",
					price, MayorShop.villageEmeralds(inv, mgr));
		}
		MenuExpander.LOG.info("Mayor shop: {} bought {} for {} emeralds",
				sp.getGameProfile().getName(), row.name(), price);
		return new MayorShop.Purchase(true, "Bought " + row.name() + " for " + price + " emeralds.",
				price, MayorShop.villageEmeralds(inv, mgr));
	}

	/** Removes {@code count} of this village's emeralds from the inventory. */
	private static void take(Inventory inv, VillageManager mgr, int count) {
		// Takes from matching stacks in slot order until count reaches 0, e.g. price 10 over
		// stacks of 6 and 8 empties the first and leaves 4 in the second.
		for (int i = 0; i < inv.getContainerSize() && count > 0; ++i) {
			ItemStack s = inv.getItem(i);
			if (MayorShop.isVillageEmerald(s, mgr.getVillageId())) {
				int n = Math.min(count, s.getCount());
				s.shrink(n);
				count -= n;
			}
		}
		// Marked changed once, after all shrinking.
		inv.setChanged();
	}

	/**
	 * Gives the emeralds back as this village's emeralds, dropping them at the
	 * player's feet when the inventory is full.
	 */
	private static void refund(ServerPlayer p, VillageManager mgr, int count) {
		try {
			ItemStack back = VillageItemOwnership.produce(new ItemStack(Items.EMERALD, count), mgr);
			// When the inventory can't take the stack, it is dropped at the player instead.
			if (!p.getInventory().add(back)) p.drop(back, false);
		} catch (RuntimeException | LinkageError e) {
			// A failed refund is only logged; the emeralds already taken stay gone.
			MenuExpander.LOG.warn("Couldn't refund {} emeralds to {}: {}",
					count, p.getGameProfile().getName(), e.toString());
		}
	}

	private static String villageName(VillageManager mgr) {
		return VillageRules.name(mgr);
	}

	private ShopRows() {}
}
