/*
 * Stand-in for Minecraft's ClickType (net.minecraft.world.inventory): the kind of click in a
 * container screen. Written from the mod's calls.
 */
package net.minecraft.world.inventory;

/** How a slot was clicked. */
public enum ClickType {
    PICKUP,
    QUICK_MOVE,
    SWAP,
    CLONE,
    THROW,
    QUICK_CRAFT,
    PICKUP_ALL
}
