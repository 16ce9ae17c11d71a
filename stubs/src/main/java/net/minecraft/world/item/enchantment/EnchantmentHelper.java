/*
 * Stand-in for Minecraft's EnchantmentHelper (net.minecraft.world.item.enchantment): questions
 * about a stack's enchantments. Written from the mod's calls.
 */
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;

/** Reads a stack's enchantments. */
public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    /** Whether any enchantment on the stack has an effect of that kind. */
    public static boolean has(ItemStack stack, DataComponentType<?> effect) {
        ItemEnchantments e = stack.getOrDefault(DataComponents.ENCHANTMENTS,
                ItemEnchantments.EMPTY);
        for (Holder<Enchantment> h : e.keySet()) {
            if (h.value().effects().contains(effect)) {
                return true;
            }
        }
        return false;
    }
}
