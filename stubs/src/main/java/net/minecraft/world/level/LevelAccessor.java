/*
 * Stand-in for Minecraft's LevelAccessor (net.minecraft.world.level): access to a level's
 * blocks. Written from the mod's calls.
 */
package net.minecraft.world.level;

/** A level as block updates see it. */
public interface LevelAccessor extends BlockGetter {
}
