/*
 * Stand-in for Minecraft's TagKey (net.minecraft.tags): a named group of registry entries (a
 * block tag, item tag, ...). Written from the mod's calls; in the game the members come from data
 * files, here they are added in code (see BlockTags).
 */
package net.minecraft.tags;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A named tag of one registry; one instance per name, holding its members. */
public final class TagKey<T> {
    private static final Map<String, TagKey<?>> ALL = new ConcurrentHashMap<>();

    private final ResourceKey<? extends Registry<T>> registry;
    private final ResourceLocation location;
    private final Set<Object> members = ConcurrentHashMap.newKeySet();

    private TagKey(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    /** The tag of that name in that registry (the same instance for the same name). */
    @SuppressWarnings("unchecked")
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry,
                                       ResourceLocation location) {
        return (TagKey<T>) ALL.computeIfAbsent(registry.location() + "#" + location,
                k -> new TagKey<>(registry, location));
    }

    /** Puts entries into this tag (the stand-in's way of loading tag data). */
    @SafeVarargs
    public final TagKey<T> add(T... entries) {
        members.addAll(java.util.List.of(entries));
        return this;
    }

    /** Whether the entry is in this tag. */
    public boolean contains(Object entry) { return members.contains(entry); }

    @Override
    public String toString() { return "TagKey[" + registry.location() + " / " + location + "]"; }
}
