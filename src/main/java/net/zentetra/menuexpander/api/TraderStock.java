/*
 * Defines the contract a trader provider implements. view shows a trader's lots, progress and
 * details, and buy purchases the lot at a given index and returns a Result. ledger is optional and
 * returns null by default.
 */
package net.zentetra.menuexpander.api;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public interface TraderStock {
    public record View(String title, String level, int progress, String note, List<Lot> lots, List<String> details) {
        /**
         * A null details becomes an empty list, so details() is never null.
         */
        public View { details = details == null ? List.of() : details; }
        public View(String title, String level, int progress, String note, List<Lot> lots) {
            this(title, level, progress, note, lots, List.of());
        }
    }

    public record Lot(ItemStack stack, int price, int left, String reason, boolean rare) {}

    public record Result(boolean success, String message) {}

    View view(ServerPlayer player, Entity trader);

    /**
     * lot is the index of the lot the player picked.
     */
    Result buy(ServerPlayer player, Entity trader, int lot);

    /**
     * Returns null unless overridden, so callers must handle a trader with no ledger.
     */
    default Ledger ledger(ServerPlayer player, Entity trader) { return null; }

    public record Ledger(String title, String summary, List<Entry> entries) {}
    public record Entry(ItemStack icon, String heading, String amount, List<String> lines) {}
}
