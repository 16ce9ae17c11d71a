/*
 * Stand-in for NeoForge's DeferredRegister (net.neoforged.neoforge.registries): a mod declares
 * registry entries ahead; once attached to the mod bus, it creates them (in declaration order)
 * when the loader posts the RegisterEvent of its registry, puts them in that registry and binds
 * their holders. Written from the mod's calls.
 */
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;

/** Entries of one registry, declared by one mod (namespace). */
public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final Map<DeferredHolder<T, ? extends T>, Supplier<? extends T>> entries =
            new LinkedHashMap<>();
    private boolean registered;

    protected DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    /** Entries of the registry {@code registryKey}, under {@code namespace}. */
    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey,
                                                 String namespace) {
        return new DeferredRegister<>(registryKey, namespace);
    }

    /** Block entries under {@code namespace}. */
    public static Blocks createBlocks(String namespace) {
        return new Blocks(namespace);
    }

    /** Item entries under {@code namespace}. */
    public static Items createItems(String namespace) {
        return new Items(namespace);
    }

    /** Declares entry {@code namespace:name}, made by {@code supplier} at registration. */
    public <I extends T> DeferredHolder<T, I> register(String name,
                                                       Supplier<? extends I> supplier) {
        if (registered) throw new IllegalStateException("Cannot register after registration");
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, name);
        DeferredHolder<T, I> holder = createHolder(id);
        if (entries.keySet().stream().anyMatch(h -> h.getId().equals(id))) {
            throw new IllegalArgumentException("Duplicate registration " + name);
        }
        entries.put(holder, supplier);
        return holder;
    }

    /** The holder type of this register's entries. */
    protected <I extends T> DeferredHolder<T, I> createHolder(ResourceLocation id) {
        return new DeferredHolder<>(id);
    }

    /** Attaches to the mod bus, so entries are created when this registry's event fires. */
    public void register(IEventBus modBus) {
        modBus.addListener(RegisterEvent.class, this::onRegister);
    }

    @SuppressWarnings("unchecked")
    private void onRegister(RegisterEvent event) {
        if (!event.getRegistryKey().equals(registryKey)) return;
        registered = true;
        Registry<T> registry = (Registry<T>) event.getRegistry();
        entries.forEach((holder, supplier) -> bind(registry, holder, supplier.get()));
    }

    @SuppressWarnings("unchecked")
    private <I extends T> void bind(Registry<T> registry, DeferredHolder<T, I> holder, T value) {
        Registry.register(registry, holder.getId(), value);
        holder.bind((I) value);
    }

    /** Block entries, as DeferredBlocks. */
    public static class Blocks extends DeferredRegister<Block> {
        protected Blocks(String namespace) {
            super(Registries.BLOCK, namespace);
        }

        @Override
        public <B extends Block> DeferredBlock<B> register(String name,
                                                           Supplier<? extends B> supplier) {
            return (DeferredBlock<B>) super.<B>register(name, supplier);
        }

        @Override
        protected <I extends Block> DeferredHolder<Block, I> createHolder(ResourceLocation id) {
            return new DeferredBlock<>(id);
        }
    }

    /** Item entries, as DeferredItems. */
    public static class Items extends DeferredRegister<Item> {
        protected Items(String namespace) {
            super(Registries.ITEM, namespace);
        }

        @Override
        public <I extends Item> DeferredItem<I> register(String name,
                                                         Supplier<? extends I> supplier) {
            return (DeferredItem<I>) super.<I>register(name, supplier);
        }

        /** An item placing the block, under the same name. */
        public DeferredItem<BlockItem> registerSimpleBlockItem(String name,
                Supplier<? extends Block> block, Item.Properties properties) {
            return register(name, () -> new BlockItem(block.get(), properties));
        }

        @Override
        protected <I extends Item> DeferredHolder<Item, I> createHolder(ResourceLocation id) {
            return new DeferredItem<>(id);
        }
    }
}
