/*
 * Redirects each Profession.isGuardLike call inside VillagerMenu.addInventoryViewSlots to
 * ArmourDrops.defender, so that method's answer alone decides whether the armour slots are added.
 * Because require = 0, the game still starts if the call or method is absent, and in that case the
 * stock check stays in force.
 */
package net.zentetra.menuexpander.mixin;

import com.alex.test.village.villagers.core.Profession;

import net.zentetra.menuexpander.villager.ArmourDrops;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Decides which professions get the armour slots in the villager menu with
 * {@link ArmourDrops#defender} instead of the stock guard-like check.
 */
@Mixin(targets = "com.alex.test.ui.VillagerMenu", remap = false)
abstract class VillagerMenuArmorMixin {

    @Redirect(
            method = "addInventoryViewSlots",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/alex/test/village/villagers/core/Profession;isGuardLike()Z",
                    remap = false),
            remap = false,
            require = 0)
    private boolean zentetraMenuExpander$defenderArmorSlots(Profession profession) {
        return ArmourDrops.defender(profession);
    }
}
