/*
 * Redirects the isGuardLike() call inside the villager screen's guardProfile so that its answer
 * comes from ArmourDrops.defender, letting the armour panel appear for any profession that method
 * accepts.
 */
package net.zentetra.menuexpander.mixin.client;

import com.alex.test.village.villagers.core.Profession;

import net.zentetra.menuexpander.villager.ArmourDrops;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Shows the villager screen's armour panel for every profession {@link ArmourDrops} treats
 * as a defender, instead of only Town's guard-like ones.
 */
@Mixin(targets = "com.alex.test.ui.screen.VillagerScreen", remap = false)
abstract class VillagerScreenArmorMixin {

    /**
     * require = 0 means a failed match does not stop loading; the redirect then simply does not
     * apply.
     */
    @Redirect(method = "guardProfile",
            at = @At(value = "INVOKE", remap = false,
                    target = "Lcom/alex/test/village/villagers/core/Profession;isGuardLike()Z"),
            remap = false, require = 0)
    private boolean zentetraMenuExpander$defenderArmorPanel(Profession p) {
        return ArmourDrops.defender(p);
    }
}
