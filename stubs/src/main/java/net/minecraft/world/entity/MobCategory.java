/*
 * Stand-in for Minecraft's MobCategory (net.minecraft.world.entity): the spawn group of an entity
 * type. Written from the mod's calls.
 */
package net.minecraft.world.entity;

/** The group an entity type belongs to. */
public enum MobCategory {
    CREATURE,
    MISC
}
