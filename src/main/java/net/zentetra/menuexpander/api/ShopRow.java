/*
 * Describes a registered shop entry: its id, owning mod, icon supplier, display text and whether
 * it sits on the professions page.
 */
package net.zentetra.menuexpander.api;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.zentetra.menuexpander.shop.ShopRows;

public record ShopRow(String id, String modId, Supplier<Item> icon,
                      String name, String description, boolean professions) {

    /**
     * For example, id "tools" gives "zentetra_menu_expander:shop/tools".
     */
    public String offerId() { return ShopRows.PREFIX + id; }

    /** The facts that change what the row is, for the freeze fingerprint. */
  String fingerprint() { return "shop|" + id + "|" + professions; }
}
