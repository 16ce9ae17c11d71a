/*
 * Patches the shop tab so offers whose item ID starts with "zentetra_menu_expander:shop/" are
 * resolved to a row from MenuExpanderApi.shopRows() and shown with that row's icon and text. Every
 * hook resolves the offer through zentetraMenuExpander$row, and offers with no row pass straight
 * to the original calls. A blocked offer (hint starting with a zero-width space) reports
 * Integer.MAX_VALUE as its price both where the card is drawn and where clicks are handled, so the
 * card and the click check agree.
 */
package net.zentetra.menuexpander.mixin.client;

import com.alex.test.town.TradeOfferEntry;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.zentetra.menuexpander.api.MenuExpanderApi;
import net.zentetra.menuexpander.api.ShopRow;
import net.zentetra.menuexpander.shop.ShopRows;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Shows this mod's shop rows in the Town menu's Shop tab: their icon and description on the
 * card, and an unreachable price for rows whose hint carries the blocked mark.
 */
@Mixin(targets = "com.alex.test.ui.screen.mayor.ShopTab", remap = false)
public abstract class ShopTabMixin {

    /**
     * Uses the shop row's own icon for offers whose item ID names one of this mod's rows;
     * falls back to Town's icon if the row's icon cannot be built.
     */
    @WrapOperation(method = "renderCard", remap = false,
            at = @At(value = "INVOKE", remap = false,
                    target = "Lcom/alex/test/ui/screen/mayor/MayorLook;icon(Ljava/lang/String;)Lnet/minecraft/world/item/ItemStack;"))
    private ItemStack zentetraMenuExpander$icon(String itemId, Operation<ItemStack> original) {
        // A null row means the offer is not one of this mod's, so the original icon lookup runs
        // unchanged.
        ShopRow row = zentetraMenuExpander$row(itemId);
        if (row == null) {
            return original.call(itemId);
        }
        try {
            // If the icon supplier throws or its result is not an ItemLike, the exception is
            // caught and the original icon is used instead.
            return new ItemStack((ItemLike) row.icon().get());
        } catch (RuntimeException ignored) {
            return original.call(itemId);
        }
    }

    /**
     * Replaces the description of this mod's offers with the row's text, followed by the
     * offer's hint without the blocked mark, if any is left.
     */
    @Inject(method = "description", at = @At("HEAD"), cancellable = true, remap = false)
    private static void zentetraMenuExpander$description(TradeOfferEntry e, CallbackInfoReturnable<String> cir) {
        ShopRow row = zentetraMenuExpander$row(e.itemId());
        if (row == null) {
            return;
        }
        String hint = e.hint() == null ? "" : e.hint().replace(ShopRows.UNAVAILABLE, "").trim();
        cir.setReturnValue(row.description() + (hint.isEmpty() ? "" : " " + hint));
    }

    /**
     * Makes a blocked offer unaffordable: priced above anything a purse holds, so the card
     * reads as too dear and a click does nothing.
     */
    @WrapOperation(method = "renderCard", remap = false,
            at = @At(value = "INVOKE", ordinal = 0, remap = false,
                    target = "Lcom/alex/test/town/TradeOfferEntry;price()I"))
    private int zentetraMenuExpander$cardPrice(TradeOfferEntry e, Operation<Integer> original) {
        // ordinal = 0 wraps only the first price() read in renderCard; any later read there still
        // sees the real price.
        return zentetraMenuExpander$blocked(e) ? Integer.MAX_VALUE : original.call(e);
    }

    /**
     * Wraps every price() read in clickCards, so the click path sees the same MAX_VALUE price as
     * the drawn card and a blocked offer cannot be afforded.
     */
    @WrapOperation(method = "clickCards", remap = false,
            at = @At(value = "INVOKE", remap = false,
                    target = "Lcom/alex/test/town/TradeOfferEntry;price()I"))
    private int zentetraMenuExpander$clickPrice(TradeOfferEntry e, Operation<Integer> original) {
        return zentetraMenuExpander$blocked(e) ? Integer.MAX_VALUE : original.call(e);
    }

    @Unique
    private static ShopRow zentetraMenuExpander$row(String offerId) {
        // Null IDs and IDs without the prefix resolve to no row.
        if (offerId == null || !offerId.startsWith(ShopRows.PREFIX)) {
            return null;
        }
        // The key is whatever follows the prefix, e.g. "zentetra_menu_expander:shop/foo" looks up
        // "foo".
        return MenuExpanderApi.shopRows().get(offerId.substring(ShopRows.PREFIX.length()));
    }

    /** Ours, and marked as blocked by a leading zero-width space in the hint. */
    @Unique
    private static boolean zentetraMenuExpander$blocked(TradeOfferEntry e) {
        // Only a leading mark blocks; a zero-width space elsewhere in the hint is still stripped
        // from the description but does not change the price.
        return zentetraMenuExpander$row(e.itemId()) != null
                && e.hint() != null && e.hint().startsWith(ShopRows.UNAVAILABLE);
    }
}
