/*
 * Stand-in for Minecraft's DataComponentMap (net.minecraft.core.component): an item's or stack's
 * components by kind. Written from the mod's calls; here one mutable map serves items and stacks.
 */
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Component values by kind. */
public final class DataComponentMap {
    private final Map<DataComponentType<?>, Object> values = new LinkedHashMap<>();

    public DataComponentMap() {}

    /** A map holding the same values as other. */
    public DataComponentMap(DataComponentMap other) { values.putAll(other.values); }

    /** The value of that kind, or null. */
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) values.get(type); }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    /** Sets the value of that kind (null removes it); returns the old value. */
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        return (T) (value == null ? values.remove(type) : values.put(type, value));
    }

    public Set<DataComponentType<?>> keySet() { return values.keySet(); }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataComponentMap m && m.values.equals(values);
    }

    @Override
    public int hashCode() { return values.hashCode(); }
}
