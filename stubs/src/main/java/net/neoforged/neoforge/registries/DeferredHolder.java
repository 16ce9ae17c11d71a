/*
 * Stand-in for NeoForge's DeferredHolder (net.neoforged.neoforge.registries): a registry entry
 * declared ahead, bound to its value when the registry's RegisterEvent fires. Written from the
 * mod's calls.
 */
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/** A deferred entry of a registry of {@code R}, whose value is a {@code T}. */
public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceLocation id;
    private T value;

    protected DeferredHolder(ResourceLocation id) {
        this.id = id;
    }

    /** The entry's id. */
    public ResourceLocation getId() {
        return id;
    }

    /** The value; throws before its registry's registration has run. */
    @Override
    public T get() {
        if (value == null) throw new NullPointerException("Trying to access unbound value: " + id);
        return value;
    }

    void bind(T value) {
        this.value = value;
    }
}
