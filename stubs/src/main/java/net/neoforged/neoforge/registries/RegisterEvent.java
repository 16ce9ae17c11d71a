/*
 * Stand-in for NeoForge's RegisterEvent (net.neoforged.neoforge.registries): posted on the mod bus
 * once per registry (blocks, then items, then entity types), when DeferredRegisters create their
 * entries. Host machinery for the loader and DeferredRegister.
 */
package net.neoforged.neoforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;

/** Registration into one registry. */
public class RegisterEvent extends Event {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final Registry<?> registry;

    /** Registration into {@code registry}, known by {@code registryKey}. */
    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey, Registry<?> registry) {
        this.registryKey = registryKey;
        this.registry = registry;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    public Registry<?> getRegistry() {
        return registry;
    }
}
