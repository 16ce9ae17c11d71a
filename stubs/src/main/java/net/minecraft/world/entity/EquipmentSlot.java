/*
 * Stand-in for Minecraft's EquipmentSlot (net.minecraft.world.entity): the hand and armour slots.
 * Written from the mod's calls.
 */
package net.minecraft.world.entity;

/** Where a living entity holds or wears an item. */
public enum EquipmentSlot {
    MAINHAND,
    OFFHAND,
    FEET,
    LEGS,
    CHEST,
    HEAD
}
