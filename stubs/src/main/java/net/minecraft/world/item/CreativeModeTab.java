/*
 * Stand-in for Minecraft's CreativeModeTab (net.minecraft.world.item): a tab of the creative
 * inventory. Written from the mod's calls, which only name tabs by key.
 */
package net.minecraft.world.item;

/** A creative inventory tab; tabs are known by their keys (see CreativeModeTabs). */
public class CreativeModeTab {
}
