/*
 * Stand-in for NeoForge's DeferredItem (net.neoforged.neoforge.registries): a deferred item
 * entry, usable wherever an ItemLike is. Written from the mod's calls.
 */
package net.neoforged.neoforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

/** A deferred item. */
public class DeferredItem<I extends Item> extends DeferredHolder<Item, I> implements ItemLike {
    protected DeferredItem(ResourceLocation id) {
        super(id);
    }

    @Override
    public Item asItem() {
        return get();
    }
}
