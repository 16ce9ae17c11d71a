/*
 * Stand-in for Minecraft's PathfinderMob (net.minecraft.world.entity): a mob that walks to
 * targets. Written from the mod's calls.
 */
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A walking mob. */
public abstract class PathfinderMob extends Mob {
    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }
}
