/*
 * Both hooks run at HEAD and read PhotoMode.on() on every call. Outside photo mode they do
 * nothing, and the layer behaves as usual.
 */
package net.zentetra.menuexpander.mixin.client;

import net.zentetra.menuexpander.client.PhotoMode;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import software.bernie.geckolib.cache.object.GeoBone;

// In photo mode the alert outline layer draws nothing: its render call is cancelled, and usesBone answers false.
@Mixin(targets = "com.alex.test.client.VillageAlertOutlineLayer", remap = false)
abstract class PhotoAlertOutlineMixin {
    /**
     * Cancelling at HEAD skips the whole render body for that call, whatever the entity or model.
     */
    @Inject(method = "render(Lcom/mojang/blaze3d/vertex/PoseStack;Lcom/alex/test/entity/NpcEntity;Lsoftware/bernie/geckolib/cache/object/BakedGeoModel;Lnet/minecraft/client/renderer/RenderType;Lnet/minecraft/client/renderer/MultiBufferSource;Lcom/mojang/blaze3d/vertex/VertexConsumer;FII)V",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void zentetraMenuExpander$photo(final CallbackInfo ci) {
        if (PhotoMode.on()) {
            ci.cancel();
        }
    }

    /**
     * setReturnValue also cancels, so usesBone's own body is skipped and every bone is reported
     * unused.
     */
    @Inject(method = "usesBone", at = @At("HEAD"), cancellable = true, remap = false)
    private void zentetraMenuExpander$photoBones(final GeoBone bone,
                                                  final CallbackInfoReturnable<Boolean> cir) {
        if (PhotoMode.on()) {
            cir.setReturnValue(false);
        }
    }
}
