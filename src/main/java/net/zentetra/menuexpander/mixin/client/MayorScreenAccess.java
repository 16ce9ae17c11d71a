/*
 * Lets other code call MayorStatsScreen's wikiButtonX method.
 */
package net.zentetra.menuexpander.mixin.client;

import com.alex.test.ui.screen.mayor.MayorStatsScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/* The wiki button from MayorStatsScreen */
@Mixin(value = MayorStatsScreen.class, remap = false)
public interface MayorScreenAccess {
    /**
     * Cast a MayorStatsScreen to this interface and call this to get wikiButtonX's int result.
     */
    @Invoker(value = "wikiButtonX", remap = false)
    int zentetraMenuExpander$wikiButtonX();
}
