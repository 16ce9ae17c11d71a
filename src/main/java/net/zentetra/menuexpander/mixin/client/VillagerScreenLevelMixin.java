/*
 * Passes the levels the villager screen reads through SkillTreeClient. One hook adjusts the
 * screen's progression level after it is computed. The other adjusts each ProfessionSkill.level()
 * call made while drawing the skill grid, the profession choice and the information tooltip. Both
 * keep the original value if SkillTreeClient throws or fails to link.
 */
package net.zentetra.menuexpander.mixin.client;

import com.alex.test.ui.screen.VillagerScreen;
import com.alex.test.village.villagers.core.ProfessionSkill;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.zentetra.menuexpander.client.SkillTreeClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Lets {@link SkillTreeClient} adjust the levels the villager screen reads. */
@Mixin(value = VillagerScreen.class, remap = false)
abstract class VillagerScreenLevelMixin {

    /** The screen's progression level, as adjusted by {@link SkillTreeClient#level}. */
    @Inject(method = "progressionLevel", at = @At("RETURN"), cancellable = true, remap = false)
    private void zentetraMenuExpander$level(CallbackInfoReturnable<Integer> cir) {
        try {
            // The screen itself is passed so that level can inspect it, and the return value is
            // replaced only when it differs.
            int l = SkillTreeClient.level(this, cir.getReturnValueI());
            if (l != cir.getReturnValueI()) {
                cir.setReturnValue(l);
            }
        } catch (RuntimeException | LinkageError ignored) {
        }
    }

    /**
     * A skill's level as read while drawing the skill grid, the profession choice and the
     * information tooltip, adjusted for the skill's profession; Town's value if that fails.
     */
    @WrapOperation(method = {
            "drawSkillGrid",
            "drawProfessionChoice",
            "renderInformationTooltip"
    }, remap = false, require = 0, at = @At(value = "INVOKE", remap = false,
            target = "Lcom/alex/test/village/villagers/core/ProfessionSkill;level()I"))
    private int zentetraMenuExpander$skillLevel(ProfessionSkill skill,
            Operation<Integer> original) {
        // The original level is read before the try, so it is always available as the fallback;
        // e.g. a base of 3 stays 3 if levelOf throws.
        int base = original.call(skill);
        try {
            // levelOf gets the skill's own profession, so each skill in the grid is adjusted for
            // its profession rather than the screen's.
            return SkillTreeClient.levelOf(skill.profession(), base);
        } catch (RuntimeException | LinkageError ignored) {
        }
        return base;
    }
}
