/*
 * Stand-in for Minecraft's DataComponents (net.minecraft.core.component): the kinds of item data.
 * Written from the mod's calls.
 */
package net.minecraft.core.component;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/** The component kinds the mod (and ItemStack) reads or sets on stacks. */
public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA =
            type("custom_data", CustomData.STREAM_CODEC);
    public static final DataComponentType<Component> CUSTOM_NAME =
            type("custom_name", ComponentSerialization.TRUSTED_STREAM_CODEC);
    public static final DataComponentType<ItemLore> LORE = type("lore", ItemLore.STREAM_CODEC);
    public static final DataComponentType<Boolean> ENCHANTMENT_GLINT_OVERRIDE =
            type("enchantment_glint_override", ByteBufCodecs.BOOL);
    public static final DataComponentType<Integer> MAX_STACK_SIZE =
            type("max_stack_size", ByteBufCodecs.VAR_INT);
    public static final DataComponentType<Integer> DAMAGE = type("damage", ByteBufCodecs.VAR_INT);
    public static final DataComponentType<Integer> MAX_DAMAGE =
            type("max_damage", ByteBufCodecs.VAR_INT);
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS =
            type("enchantments", ItemEnchantments.STREAM_CODEC);
    public static final DataComponentType<ItemEnchantments> STORED_ENCHANTMENTS =
            type("stored_enchantments", ItemEnchantments.STREAM_CODEC);
    public static final DataComponentType<Integer> REPAIR_COST =
            type("repair_cost", ByteBufCodecs.VAR_INT);
    public static final DataComponentType<FoodProperties> FOOD =
            type("food", FoodProperties.DIRECT_STREAM_CODEC);

    /**
     * This stub builds each kind straight into DataComponentType's own name table with only a
     * network codec, whereas the game registers kinds in its data component type registry through
     * a builder that can also give a saving codec.
     */
    private static <T> DataComponentType<T> type(String name,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        return new DataComponentType<>(name, codec);
    }

    private DataComponents() {}
}
