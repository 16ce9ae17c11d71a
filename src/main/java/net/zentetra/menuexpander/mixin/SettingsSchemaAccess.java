/*
 * Mixin accessor that adds a setter for SettingsSchema's sections field. @Mutable removes the
 * final flag so the setter can assign a new list after construction.
 */
package net.zentetra.menuexpander.mixin;

import com.alex.test.village.villagers.settings.SettingsSchema;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Setter for the schema's final sections field so pages can be rebuilt.
 */
@Mixin(value = SettingsSchema.class, remap = false)
public interface SettingsSchemaAccess {

    @Mutable
    @Accessor(value = "sections", remap = false)
    void zentetraMenuExpander$setSections(List<SettingsSchema.Section> sections);
}
