/*
 * Stand-in for Minecraft's Enchantment (net.minecraft.world.item.enchantment): an enchantment's
 * name, top level, items and effects. Written from the mod's calls.
 */
package net.minecraft.world.item.enchantment;

import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * An enchantment: its name, highest level, the item tag it can go on and the kinds of effect it
 * has (such as EnchantmentEffectComponents.PREVENT_ARMOR_CHANGE).
 */
public record Enchantment(Component description, int maxLevel, TagKey<Item> supportedItems,
        Set<DataComponentType<?>> effects) {
    private static final String[] ROMAN = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX",
        "X"};

    public int getMaxLevel() {
        return maxLevel;
    }

    /** Whether the enchantment can go on the stack's item (the item is in the tag). */
    public boolean canEnchant(ItemStack stack) {
        return stack.is(supportedItems);
    }

    /**
     * The name with its level in roman numerals ("Sharpness III"); the level is left out for an
     * enchantment whose only level is I. Curses are red, others grey.
     */
    public static MutableComponent getFullname(Holder<Enchantment> holder, int level) {
        Enchantment e = holder.value();
        MutableComponent name = e.description.copy();
        if (level != 1 || e.maxLevel != 1) {
            name.append(" " + (level >= 1 && level <= ROMAN.length ? ROMAN[level - 1] : level));
        }
        return name.withStyle(holder.is(EnchantmentTags.CURSE) ? ChatFormatting.RED
                : ChatFormatting.GRAY);
    }
}
