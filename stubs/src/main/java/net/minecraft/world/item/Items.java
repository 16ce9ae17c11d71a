/*
 * Stand-in for Minecraft's Items (net.minecraft.world.item): the vanilla items used here, each
 * registered in BuiltInRegistries.ITEM under its id. Written from the mod's calls.
 */
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * The vanilla items the mod and the stand-in world name. Every other vanilla block also gets its
 * block item, registered under the block's id.
 */
public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item PAPER = item("paper");
    public static final Item BOOK = item("book");
    public static final Item ENCHANTED_BOOK = register("enchanted_book",
            new Item(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));
    public static final Item MAP = item("map");
    public static final Item FILLED_MAP = item("filled_map");
    public static final Item EMERALD = item("emerald");
    public static final Item BOWL = item("bowl");
    public static final Item GOAT_HORN = register("goat_horn",
            new Item(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));
    public static final Item WHEAT = item("wheat");
    public static final Item COAL = item("coal");
    public static final Item CHARCOAL = item("charcoal");
    public static final Item BREAD = food("bread", 5, 6.0F);
    public static final Item POTATO = food("potato", 1, 0.6F);
    public static final Item BAKED_POTATO = food("baked_potato", 5, 6.0F);
    public static final Item BEEF = food("beef", 3, 1.8F);
    public static final Item COOKED_BEEF = food("cooked_beef", 8, 12.8F);
    /**
     * Tools, armour and the crossbow are plain items here that carry only a durability, unlike the
     * game, where each has its own item class with attack, armour or firing behaviour.
     */
    public static final Item CROSSBOW = tool("crossbow", 465);
    public static final Item IRON_SWORD = tool("iron_sword", 250);
    public static final Item IRON_AXE = tool("iron_axe", 250);
    public static final Item IRON_PICKAXE = tool("iron_pickaxe", 250);
    public static final Item IRON_HOE = tool("iron_hoe", 250);
    public static final Item IRON_HELMET = tool("iron_helmet", 165);
    public static final Item IRON_CHESTPLATE = tool("iron_chestplate", 240);
    public static final Item IRON_LEGGINGS = tool("iron_leggings", 225);
    public static final Item IRON_BOOTS = tool("iron_boots", 195);
    public static final Item CHEST = block(Blocks.CHEST);
    public static final Item HOPPER = block(Blocks.HOPPER);
    public static final Item BELL = block(Blocks.BELL);
    public static final Item EMERALD_BLOCK = block(Blocks.EMERALD_BLOCK);
    public static final Item OAK_PLANKS = block(Blocks.OAK_PLANKS);
    public static final Item SPRUCE_PLANKS = block(Blocks.SPRUCE_PLANKS);
    public static final Item OAK_LOG = block(Blocks.OAK_LOG);

    static {
        // These enchantable tags are filled in code here with only these items, unlike the game,
        // where they come from data-pack tag files.
        Enchantments.SHARP_WEAPON_ENCHANTABLE.add(IRON_SWORD, IRON_AXE);
        Enchantments.ARMOR_ENCHANTABLE.add(IRON_HELMET, IRON_CHESTPLATE, IRON_LEGGINGS,
                IRON_BOOTS);
        Enchantments.DURABILITY_ENCHANTABLE.add(CROSSBOW, IRON_SWORD, IRON_AXE, IRON_PICKAXE,
                IRON_HOE, IRON_HELMET, IRON_CHESTPLATE, IRON_LEGGINGS, IRON_BOOTS);
        // Gives every vanilla block except air a block item, unlike the game, where some blocks,
        // such as water or fire, have no item.
        for (Block b : BuiltInRegistries.BLOCK) {
            boolean vanilla = "minecraft".equals(BuiltInRegistries.BLOCK.getKey(b).getNamespace());
            if (vanilla && b != Blocks.AIR && !Item.BY_BLOCK.containsKey(b)) {
                block(b);
            }
        }
    }

    private Items() {
    }

    private static Item item(String id) {
        return register(id, new Item(new Item.Properties()));
    }

    private static Item food(String id, int nutrition, float saturation) {
        return register(id, new Item(new Item.Properties()
                .food(new FoodProperties(nutrition, saturation, List.of()))));
    }

    private static Item tool(String id, int uses) {
        return register(id, new Item(new Item.Properties().durability(uses)));
    }

    private static Item block(Block b) {
        return register(BuiltInRegistries.BLOCK.getKey(b).getPath(),
                new BlockItem(b, new Item.Properties()));
    }

    private static Item register(String id, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(id),
                item);
    }
}
