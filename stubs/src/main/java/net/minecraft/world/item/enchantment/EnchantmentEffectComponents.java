/*
 * Stand-in for Minecraft's EnchantmentEffectComponents (net.minecraft.world.item.enchantment):
 * the kinds of effect an enchantment can have. Written from the mod's calls.
 */
package net.minecraft.world.item.enchantment;

import net.minecraft.core.component.DataComponentType;

/** Effect kinds, named in an Enchantment's effects. */
public final class EnchantmentEffectComponents {
    /** The worn piece can't be taken off (Curse of Binding). Never sent, so it has no codec. */
    public static final DataComponentType<Boolean> PREVENT_ARMOR_CHANGE =
            new DataComponentType<Boolean>("prevent_armor_change", null);

    private EnchantmentEffectComponents() {
    }
}
