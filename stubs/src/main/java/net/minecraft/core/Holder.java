/*
 * Stand-in for Minecraft's Holder (net.minecraft.core): a registry entry with its key. Written
 * from the mod's calls.
 */
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** Holds a registry value, its key when it has one, and answers tag membership. */
public interface Holder<T> {
    T value();

    /** The entry's key in its registry, empty for a value not in one. */
    Optional<ResourceKey<T>> unwrapKey();

    /** Whether the value is in the tag. */
    default boolean is(TagKey<T> tag) { return tag.contains(value()); }

    /** A value held directly, with no registry key. */
    static <T> Holder<T> direct(T value) { return new Reference<>(null, value); }

    /** An entry of a registry. */
    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public T value() { return value; }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() { return Optional.ofNullable(key); }

        @Override
        public boolean equals(Object o) { return o instanceof Reference<?> r && r.value == value; }

        @Override
        public int hashCode() { return System.identityHashCode(value); }

        @Override
        public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
