/*
 * The same static handler is merged into all five listed classes, each needing a static
 * onRenderLevel that takes a RenderLevelStageEvent. Outside photo mode each handler runs as usual.
 */
package net.zentetra.menuexpander.mixin.client;

import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.zentetra.menuexpander.client.PhotoMode;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// In photo mode these classes' in-world overlays are skipped by cancelling their RenderLevelStageEvent handlers.
@Mixin(targets = {"com.alex.test.client.ConstructionSiteOutline", "com.alex.test.client.BuildingLocateHighlight",
        "com.alex.test.client.StuckGhostView", "com.alex.test.client.StorageTokenHint",
        "com.alex.test.ui.screen.BuilderPlanClient"}, remap = false)
abstract class PhotoWorldOverlaysMixin {
    // Cancelling returns from that class's handler at once. The event object is not touched, so
    // other listeners still get it.
    @Inject(method = "onRenderLevel", at = @At("HEAD"), cancellable = true, remap = false)
    private static void zentetraMenuExpander$photo(final RenderLevelStageEvent event, final CallbackInfo ci) {
        if (PhotoMode.on()) {
            ci.cancel();
        }
    }
}
