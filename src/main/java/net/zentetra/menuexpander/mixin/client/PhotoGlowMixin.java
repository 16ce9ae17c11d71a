/*
 * Checked at HEAD on every call; outside photo mode the game's own test decides.
 */
package net.zentetra.menuexpander.mixin.client;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.zentetra.menuexpander.client.PhotoMode;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * In photo mode no entity appears glowing.
 */
@Mixin(Minecraft.class)
abstract class PhotoGlowMixin {
    /**
     * setReturnValue cancels the original, so false holds for every entity whatever its state.
     */
    @Inject(method = "shouldEntityAppearGlowing", at = @At("HEAD"), cancellable = true)
    private void zentetraMenuExpander$photo(final Entity entity, final CallbackInfoReturnable<Boolean> cir) {
        if (PhotoMode.on()) {
            cir.setReturnValue(false);
        }
    }
}
