/*
 * Accessor mixin that exposes two VillagerBrain fields as getters: the boolean workCheckResult and
 * the Profession workCheckProfession. Casting a VillagerBrain to this interface gives read access
 * without changing either field.
 */
package net.zentetra.menuexpander.mixin;

import com.alex.test.village.brain.VillagerBrain;
import com.alex.test.village.villagers.core.Profession;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Read-only access to the brain's last work-check result and profession.
 */
@Mixin(value = VillagerBrain.class, remap = false)
public interface VillagerBrainAccess {

    @Accessor(value = "workCheckResult", remap = false)
    boolean zentetraMenuExpander$workCheckResult();

    @Accessor(value = "workCheckProfession", remap = false)
    Profession zentetraMenuExpander$workCheckProfession();
}
