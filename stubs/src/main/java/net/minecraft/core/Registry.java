/*
 * Stand-in for Minecraft's Registry (net.minecraft.core): ids <-> objects of one kind (blocks,
 * items, ...). Written from the mod's calls; objects are put in by Registry.register.
 */
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Maps ids to objects and back, in registration order. A registry made with a default id answers
 * that entry for unknown ids and objects, as the game's item and block registries do (air).
 * Every look-up first makes sure the game's own entries are in (BuiltInRegistries.bootstrap).
 */
public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultId;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new IdentityHashMap<>();

    /** A registry with that key; defaultId may be null (no default). */
    public Registry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    /** Puts value in under id and returns it; an id can't be used twice. */
    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        if (registry.byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate id " + id + " in " + registry.key);
        }
        registry.byId.put(id, value);
        registry.ids.put(value, id);
        return value;
    }

    /** The object's id; the default id (or null) for an object not in here. */
    public ResourceLocation getKey(T value) {
        BuiltInRegistries.bootstrap();
        ResourceLocation id = ids.get(value);
        return id != null ? id : defaultId;
    }

    /** The object with that id; the default entry (or null) for an unknown id. */
    public T get(ResourceLocation id) {
        BuiltInRegistries.bootstrap();
        T value = byId.get(id);
        return value != null || defaultId == null ? value : byId.get(defaultId);
    }

    /** The object with that id, empty for an unknown id. */
    public Optional<T> getOptional(ResourceLocation id) {
        BuiltInRegistries.bootstrap();
        return Optional.ofNullable(id == null ? null : byId.get(id));
    }

    /** Every entry as a holder with its key, in registration order. */
    public Stream<Holder.Reference<T>> holders() {
        BuiltInRegistries.bootstrap();
        return byId.entrySet().stream().map(e -> new Holder.Reference<>(
                ResourceKey.create(key, e.getKey()), e.getValue())).toList().stream();
    }

    /** The objects in registration order (a snapshot). */
    @Override
    public Iterator<T> iterator() {
        BuiltInRegistries.bootstrap();
        return List.copyOf(byId.values()).iterator();
    }

    @Override
    public String toString() { return "Registry[" + key.location() + "]"; }
}
