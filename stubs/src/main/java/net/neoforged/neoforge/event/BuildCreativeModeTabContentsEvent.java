/*
 * Stand-in for NeoForge's BuildCreativeModeTabContentsEvent (net.neoforged.neoforge.event):
 * posted on the mod bus once per creative tab, collecting the items shown in it. Written from the
 * mod's calls.
 */
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;

/** Fills one creative tab. */
public class BuildCreativeModeTabContentsEvent extends Event {
    private final ResourceKey<CreativeModeTab> tabKey;
    private final List<Item> entries = new ArrayList<>();

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey) {
        this.tabKey = tabKey;
    }

    /** The tab being filled, e.g. {@code CreativeModeTabs.FUNCTIONAL_BLOCKS}. */
    public ResourceKey<CreativeModeTab> getTabKey() {
        return tabKey;
    }

    /** Adds an item to the tab. */
    public void accept(ItemLike item) {
        entries.add(item.asItem());
    }

    /** The items added, in order. */
    public List<Item> getEntries() {
        return entries;
    }
}
