/*
 * Stand-in for Minecraft's EnchantmentTags (net.minecraft.tags). Written from the mod's calls;
 * the enchantments declare their own membership (TagKey.add).
 */
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.Enchantment;

/** Enchantment tags the mod reads. */
public final class EnchantmentTags {
    public static final TagKey<Enchantment> CURSE = TagKey.create(Registries.ENCHANTMENT,
            ResourceLocation.withDefaultNamespace("curse"));

    private EnchantmentTags() {}
}
