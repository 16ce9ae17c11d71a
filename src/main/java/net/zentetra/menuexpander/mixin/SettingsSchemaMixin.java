/*
 * Runs at the end of each SettingsSchema constructor with this signature. It replaces the shadowed
 * sections list with the list JobRows.withOurs builds from the profession and the current
 * sections. Because sections is final in the target, @Mutable lets the injected code reassign it.
 */
package net.zentetra.menuexpander.mixin;

import com.alex.test.village.villagers.core.Profession;
import com.alex.test.village.villagers.settings.SettingsSchema;

import java.util.List;

import net.zentetra.menuexpander.JobRows;
import net.zentetra.menuexpander.MenuExpander;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds our rows to each settings page when it is constructed, so they are in
 * place before any screen opens. Failures are logged and leave the page as it was.
 */
@Mixin(value = SettingsSchema.class, remap = false)
abstract class SettingsSchemaMixin {

    @Shadow(remap = false) @Final private Profession profession;
    @Shadow(remap = false) @Final @Mutable private List<SettingsSchema.Section> sections;

    @Inject(method = "<init>(Lcom/alex/test/village/villagers/core/Profession;"
                   + "Ljava/lang/String;Ljava/util/List;)V",
            at = @At("RETURN"), remap = false)
    private void zentetraMenuExpander$addRows(CallbackInfo ci) {
        try {
            // A null list is left alone, so withOurs only ever receives a non-null list.
            if (sections != null) {
                sections = JobRows.withOurs(profession, sections);
            }
        } catch (RuntimeException | LinkageError e) {
            // LinkageError is caught too, so a missing or mismatched class is logged instead of
            // aborting the constructor. Sections keeps its previous value because the assignment
            // never completed.
            MenuExpander.LOG.warn("Couldn't add Menu Expander rows to the {} page: {}",
                    profession, e.toString());
        }
    }
}
