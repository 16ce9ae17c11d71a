/*
 * Stand-in for Minecraft's RegistryAccess (net.minecraft.core): the registries a level or
 * connection knows. Written from the mod's calls (the client level's enchantment registry).
 */
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

/** Finds a registry by its key. */
public interface RegistryAccess extends HolderLookup.Provider {
    <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key);

    /** Access to the registries held in a registry of registries (BuiltInRegistries.REGISTRY). */
    static RegistryAccess fromRegistryOfRegistries(Registry<? extends Registry<?>> registries) {
        return new RegistryAccess() {
            @Override
            @SuppressWarnings("unchecked")
            public <E> Optional<Registry<E>> registry(
                    ResourceKey<? extends Registry<? extends E>> key) {
                return registries.getOptional(key.location()).map(r -> (Registry<E>) r);
            }
        };
    }
}
