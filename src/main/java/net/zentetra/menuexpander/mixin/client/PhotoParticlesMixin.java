/*
 * PhotoMode.hides decides which particles to drop from the particle's options alone; the position
 * and velocity arguments are never looked at.
 */
package net.zentetra.menuexpander.mixin.client;

import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.particles.ParticleOptions;
import net.zentetra.menuexpander.client.PhotoMode;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Particles that PhotoMode.hides are never created.
@Mixin(ParticleEngine.class)
abstract class PhotoParticlesMixin {
    /**
     * Runs at HEAD, before the particle is built, so a hidden particle is never constructed.
     */
    @Inject(method = "createParticle", at = @At("HEAD"), cancellable = true)
    private void zentetraMenuExpander$photo(final ParticleOptions options, final double x, final double y, final double z,
                                             final double dx, final double dy, final double dz,
                                             final CallbackInfoReturnable<Particle> cir) {
        if (PhotoMode.hides(options)) {
            // null stands in for the created particle and cancels the original body.
            cir.setReturnValue(null);
        }
    }
}
