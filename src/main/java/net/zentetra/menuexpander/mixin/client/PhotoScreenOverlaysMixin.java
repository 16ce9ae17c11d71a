/*
 * One static handler is merged into each of the three listed classes, each of which needs a static
 * onRenderGui taking RenderGuiEvent.Post.
 */
package net.zentetra.menuexpander.mixin.client;

import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.zentetra.menuexpander.client.PhotoMode;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// In photo mode these classes' screen overlays are skipped by cancelling their RenderGuiEvent.Post handlers.
@Mixin(targets = {"com.alex.test.client.StorageTokenHint", "com.alex.test.client.StuckGhostView", "com.alex.test.ui.screen.BuilderPlanClient"}, remap = false)
abstract class PhotoScreenOverlaysMixin {
    // Cancelling returns from that class's handler at once. The event object is not touched, so
    // other listeners still receive it.
    @Inject(method = "onRenderGui", at = @At("HEAD"), cancellable = true, remap = false)
    private static void zentetraMenuExpander$photo(final RenderGuiEvent.Post event, final CallbackInfo ci) {
        if (PhotoMode.on()) {
            ci.cancel();
        }
    }
}
