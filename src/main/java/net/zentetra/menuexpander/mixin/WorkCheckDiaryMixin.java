/*
 * Observes VillagerBrain.checkImmediateWork at each of its returns and passes the activity context
 * and the boolean result to WhyDiary.afterWorkCheck. The result itself is never changed.
 * getReturnValueZ reads the primitive boolean without boxing it.
 */
package net.zentetra.menuexpander.mixin;

import com.alex.test.village.brain.Activity;
import com.alex.test.village.brain.VillagerBrain;

import net.zentetra.menuexpander.diary.WhyDiary;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Passes the outcome of every immediate work check to the Why diary. Not
 * required to apply (require = 0).
 */
@Mixin(value = VillagerBrain.class, remap = false)
abstract class WorkCheckDiaryMixin {

    @Inject(method = "checkImmediateWork",
            at = @At("RETURN"), remap = false, require = 0)
    private void zentetraMenuExpander$why(Activity.Context ctx, CallbackInfoReturnable<Boolean> cir) {
        WhyDiary.afterWorkCheck(ctx, cir.getReturnValueZ());
    }
}
