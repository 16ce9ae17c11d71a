/*
 * Stand-in for Minecraft's Enchantments (net.minecraft.world.item.enchantment): a few vanilla
 * enchantments, registered in BuiltInRegistries.ENCHANTMENT. Written for the stand-in world; the
 * game's are data-driven and named by key, these are held as holders so a world can use them.
 */
package net.minecraft.world.item.enchantment;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

/**
 * Vanilla enchantments as registry holders, and the item tags they go on (the game's
 * ItemTags.*_ENCHANTABLE; Items puts the items in).
 */
public final class Enchantments {
    public static final TagKey<Item> SHARP_WEAPON_ENCHANTABLE = items("sharp_weapon");
    public static final TagKey<Item> ARMOR_ENCHANTABLE = items("armor");
    public static final TagKey<Item> DURABILITY_ENCHANTABLE = items("durability");

    public static final Holder<Enchantment> SHARPNESS =
            register("sharpness", "Sharpness", 5, SHARP_WEAPON_ENCHANTABLE, Set.of());
    public static final Holder<Enchantment> PROTECTION =
            register("protection", "Protection", 4, ARMOR_ENCHANTABLE, Set.of());
    public static final Holder<Enchantment> UNBREAKING =
            register("unbreaking", "Unbreaking", 3, DURABILITY_ENCHANTABLE, Set.of());
    public static final Holder<Enchantment> MENDING =
            register("mending", "Mending", 1, DURABILITY_ENCHANTABLE, Set.of());
    public static final Holder<Enchantment> BINDING_CURSE =
            register("binding_curse", "Curse of Binding", 1, ARMOR_ENCHANTABLE,
                    Set.of(EnchantmentEffectComponents.PREVENT_ARMOR_CHANGE));
    public static final Holder<Enchantment> VANISHING_CURSE =
            register("vanishing_curse", "Curse of Vanishing", 1, DURABILITY_ENCHANTABLE, Set.of());

    static {
        EnchantmentTags.CURSE.add(BINDING_CURSE.value(), VANISHING_CURSE.value());
    }

    private Enchantments() {
    }

    private static TagKey<Item> items(String kind) {
        return TagKey.create(Registries.ITEM,
                ResourceLocation.withDefaultNamespace("enchantable/" + kind));
    }

    private static Holder<Enchantment> register(String id, String name, int maxLevel,
            TagKey<Item> items, Set<DataComponentType<?>> effects) {
        ResourceLocation rl = ResourceLocation.withDefaultNamespace(id);
        Enchantment e = Registry.register(BuiltInRegistries.ENCHANTMENT, rl,
                new Enchantment(Component.literal(name), maxLevel, items, effects));
        return new Holder.Reference<>(ResourceKey.create(Registries.ENCHANTMENT, rl), e);
    }
}
