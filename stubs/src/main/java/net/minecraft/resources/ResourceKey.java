/*
 * Stand-in for Minecraft's ResourceKey (net.minecraft.resources): an id within a named registry.
 * Written from the mod's calls.
 */
package net.minecraft.resources;

import net.minecraft.core.Registry;

/** An id within a registry; equal by registry name and id. */
public final class ResourceKey<T> {
    private final ResourceLocation registryName;
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation registryName, ResourceLocation location) {
        this.registryName = registryName;
        this.location = location;
    }

    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registry,
                                            ResourceLocation location) {
        return new ResourceKey<>(registry.location, location);
    }

    /** The key naming a registry itself (held in the registry of registries). */
    public static <T> ResourceKey<Registry<T>> createRegistryKey(ResourceLocation name) {
        return new ResourceKey<>(ResourceLocation.withDefaultNamespace("root"), name);
    }

    public ResourceLocation location() { return location; }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceKey<?> k && k.registryName.equals(registryName)
                && k.location.equals(location);
    }

    @Override
    public int hashCode() { return 31 * registryName.hashCode() + location.hashCode(); }

    @Override
    public String toString() { return "ResourceKey[" + registryName + " / " + location + "]"; }
}
