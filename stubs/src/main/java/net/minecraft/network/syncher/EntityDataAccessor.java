/*
 * Stand-in for Minecraft's EntityDataAccessor (net.minecraft.network.syncher): the key of one
 * synced entity value. Written from the mod's calls.
 */
package net.minecraft.network.syncher;

/** The key of a synced value: its id and kind. */
public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
