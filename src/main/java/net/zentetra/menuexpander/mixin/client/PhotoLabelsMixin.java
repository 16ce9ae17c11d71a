/*
 * Checked at HEAD on each call; outside photo mode the original visibility test decides.
 */
package net.zentetra.menuexpander.mixin.client;

import net.minecraft.world.entity.Entity;
import net.zentetra.menuexpander.client.PhotoMode;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// In photo mode VillagerLabels.nameVisibleToPlayer answers false, so no villager name label is shown.
@Mixin(targets = "com.alex.test.client.VillagerLabels", remap = false)
abstract class PhotoLabelsMixin {
    /**
     * The handler is static because nameVisibleToPlayer is static. setReturnValue cancels the
     * original body.
     */
    @Inject(method = "nameVisibleToPlayer", at = @At("HEAD"), cancellable = true, remap = false)
    private static void zentetraMenuExpander$photo(final Entity entity, final CallbackInfoReturnable<Boolean> cir) {
        if (PhotoMode.on()) {
            cir.setReturnValue(false);
        }
    }
}
