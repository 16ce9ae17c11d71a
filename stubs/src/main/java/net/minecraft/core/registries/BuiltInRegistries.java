/*
 * Stand-in for Minecraft's BuiltInRegistries (net.minecraft.core.registries): the game's
 * registries. Written from the mod's calls. Entries are put in with Registry.register by the
 * classes declaring them (Blocks, Items, ...) and by DeferredRegister.
 */
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * The registries, each also held in REGISTRY under its key. Enchantments are data-driven in the
 * game (a level's RegistryAccess); here they live with the rest.
 */
public final class BuiltInRegistries {
    /** The registry of registries, by registry name. */
    public static final Registry<Registry<?>> REGISTRY = new Registry<>(
            ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("root")), null);

    public static final Registry<Block> BLOCK = add(Registries.BLOCK, "air");
    public static final Registry<Item> ITEM = add(Registries.ITEM, "air");
    public static final Registry<EntityType<?>> ENTITY_TYPE = add(Registries.ENTITY_TYPE, null);
    public static final Registry<Enchantment> ENCHANTMENT = add(Registries.ENCHANTMENT, null);

    private static boolean booted;

    /**
     * Loads the classes declaring the game's entries (reading one field of each), which register
     * them here. Registry's look-ups call it first, so the entries are in before any look-up,
     * whatever class loaded first; a call made while it runs returns at once.
     */
    public static synchronized void bootstrap() {
        if (booted) return;
        booted = true;
        touch(Blocks.AIR, Items.AIR, Enchantments.SHARPNESS, EntityType.PLAYER);
    }

    private static void touch(Object... loaded) {
    }

    private static <T> Registry<T> add(ResourceKey<Registry<T>> key, String defaultPath) {
        Registry<T> r = new Registry<>(key,
                defaultPath == null ? null : ResourceLocation.withDefaultNamespace(defaultPath));
        return Registry.register(REGISTRY, key.location(), r);
    }

    private BuiltInRegistries() {}
}
