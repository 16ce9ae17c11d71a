/*
 * Hooks two static MayorShop methods so the mod's own rows join the shop. After offers builds its
 * list, ShopRows.withOurs receives that list along with the manager and player, and its result
 * replaces the returned list. Before buy runs, ShopRows.buy gets the first chance to handle the
 * row key. Remapping is off, so the target descriptors must match the game's runtime signatures
 * exactly.
 */
package net.zentetra.menuexpander.mixin;

import com.alex.test.town.MayorShop;
import com.alex.test.town.TradeOfferEntry;
import com.alex.test.village.VillageManager;

import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.zentetra.menuexpander.shop.ShopRows;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Appends our rows to the Mayor Shop's offers and handles buying them before
 * the stock purchase logic runs.
 */
@Mixin(value = MayorShop.class, remap = false)
public abstract class MayorShopMixin {

    @Inject(method = "offers(Lcom/alex/test/village/VillageManager;ILnet/minecraft/world/entity/player/Player;)Ljava/util/List;",
            at = @At("RETURN"), cancellable = true, remap = false)
    private static void zentetraMenuExpander$addRows(VillageManager mgr, int levels, Player player,
                                                      CallbackInfoReturnable<List<TradeOfferEntry>> cir) {
        cir.setReturnValue(ShopRows.withOurs(cir.getReturnValue(), mgr, player));
    }

    @Inject(method = "buy(Lnet/minecraft/world/entity/player/Player;"
            + "Lcom/alex/test/village/VillageManager;Ljava/lang/String;)"
            + "Lcom/alex/test/town/MayorShop$Purchase;",
            at = @At("HEAD"), cancellable = true, remap = false)
    private static void zentetraMenuExpander$buy(Player player, VillageManager mgr, String rowKey,
                                                  CallbackInfoReturnable<MayorShop.Purchase> cir) {
        MayorShop.Purchase ours = ShopRows.buy(player, mgr, rowKey);
        // A null result means the key is not one of this mod's rows, so nothing is cancelled and
        // the stock purchase logic runs as normal.
        if (ours != null) {
            cir.setReturnValue(ours);
        }
    }
}
