/*
 * Stand-in for Minecraft's Item (net.minecraft.world.item): a kind of item with its default
 * components. Written from the mod's calls.
 */
package net.minecraft.world.item;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

/**
 * A kind of item. Its defaults (stack size, durability, food) are components; its id is the one
 * it is registered under in BuiltInRegistries.ITEM, and its name is made from that id.
 */
public class Item implements ItemLike {
    /** The item standing for each block (filled as block items are made). */
    public static final Map<Block, Item> BY_BLOCK = new IdentityHashMap<>();

    private final DataComponentMap components;
    /** The base rarity (enchanting raises a stack's). */
    final Rarity rarity;

    public Item(Properties properties) {
        this.components = properties.components();
        this.rarity = properties.rarity;
    }

    /** The item of a block, AIR when it has none. */
    public static Item byBlock(Block block) {
        Item item = BY_BLOCK.get(block);
        return item != null ? item : Items.AIR;
    }

    /** The default components every new stack of this item starts with. */
    public DataComponentMap components() {
        return components;
    }

    @Override
    public Item asItem() {
        return this;
    }

    /** The item's name, from its id: "enchanted_book" reads "Enchanted Book". */
    public Component getDescription() {
        return Component.literal(title(BuiltInRegistries.ITEM.getKey(this).getPath()));
    }

    /** The name a stack of this item shows when it has no custom name. */
    public Component getName(ItemStack stack) {
        return getDescription();
    }

    static String title(String path) {
        StringBuilder b = new StringBuilder();
        for (String w : path.split("_")) {
            if (!w.isEmpty()) {
                b.append(b.length() > 0 ? " " : "").append(Character.toUpperCase(w.charAt(0)))
                        .append(w.substring(1));
            }
        }
        return b.toString();
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }

    /** An item's settings. */
    public static class Properties {
        private int maxStackSize = 64;
        private int maxDamage;
        private FoodProperties food;
        private Rarity rarity = Rarity.COMMON;

        public Properties stacksTo(int size) {
            maxStackSize = size;
            return this;
        }

        /** Makes the item damageable with this many uses; it then stacks to 1. */
        public Properties durability(int uses) {
            maxDamage = uses;
            maxStackSize = 1;
            return this;
        }

        public Properties food(FoodProperties food) {
            this.food = food;
            return this;
        }

        public Properties rarity(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }

        DataComponentMap components() {
            DataComponentMap map = new DataComponentMap();
            map.set(DataComponents.MAX_STACK_SIZE, maxStackSize);
            if (maxDamage > 0) {
                map.set(DataComponents.MAX_DAMAGE, maxDamage);
                map.set(DataComponents.DAMAGE, 0);
            }
            if (food != null) {
                map.set(DataComponents.FOOD, food);
            }
            return map;
        }
    }
}
