/*
 * Stand-in for Minecraft's Half (net.minecraft.world.level.block.state.properties): the upper or
 * lower half of a block such as a stair. Written from the mod's calls.
 */
package net.minecraft.world.level.block.state.properties;

/** Top or bottom half. */
public enum Half {
    TOP,
    BOTTOM
}
