/*
 * After the skill progression factory builds its result for a profession, hands that result to
 * SkillTreeClient.extend and returns whatever comes back instead. The progression is handled only
 * as Object here, so a replacement must be of the type that callers of of() expect.
 */
package net.zentetra.menuexpander.mixin.client;

import com.alex.test.village.villagers.core.Profession;

import net.zentetra.menuexpander.client.SkillTreeClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Lets {@link SkillTreeClient} extend the skill progression Town builds for a profession. */
@Mixin(targets = "com.alex.test.ui.screen.SkillProgression", remap = false)
abstract class SkillProgressionMixin {

    @Inject(method = "of", at = @At("RETURN"), cancellable = true, remap = false)
    private static void zentetraMenuExpander$extraTree(Profession job, CallbackInfoReturnable<Object> cir) {
        try {
            // The result is replaced only when extend returns a different object, and any runtime
            // or linkage failure leaves the original in place.
            Object out = SkillTreeClient.extend(job, cir.getReturnValue());
            if (out != cir.getReturnValue()) {
                cir.setReturnValue(out);
            }
        } catch (RuntimeException | LinkageError ignored) {
        }
    }
}
