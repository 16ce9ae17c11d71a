/*
 * Cancels the village border renderer's level-render handler at its start whenever
 * BorderSwitch.shouldDraw() is false or PhotoMode.on() is true, so no border is drawn for that
 * render call. In every other case the handler runs as normal.
 */
package net.zentetra.menuexpander.mixin.client;

import com.alex.test.client.VillageBorderRenderer;

import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.zentetra.menuexpander.client.BorderSwitch;
import net.zentetra.menuexpander.client.PhotoMode;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Skips drawing the village border when it is switched off or photo mode is on. */
@Mixin(value = VillageBorderRenderer.class, remap = false)
abstract class VillageBorderMixin {

    @Inject(method = "onRenderLevel", at = @At("HEAD"), cancellable = true, remap = false)
    private static void zentetraMenuExpander$maybeHide(RenderLevelStageEvent e, CallbackInfo ci) {
        // If either check throws at runtime or fails to link, nothing is cancelled and the border
        // is drawn.
        try {
            if (!BorderSwitch.shouldDraw() || PhotoMode.on()) {
                ci.cancel();
            }
        } catch (RuntimeException | LinkageError ignored) {
        }
    }
}
