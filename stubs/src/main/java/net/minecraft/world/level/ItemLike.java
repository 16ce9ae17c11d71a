/*
 * Stand-in for Minecraft's ItemLike (net.minecraft.world.level): anything that names an item.
 * Written from the mod's calls.
 */
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

/** An item, or a block standing for its item. */
public interface ItemLike {
    Item asItem();
}
