/*
 * Stand-in for Minecraft's EntityDataSerializer (net.minecraft.network.syncher): the type of a
 * synced entity value. Written from the mod's calls.
 */
package net.minecraft.network.syncher;

/** The kind of a synced entity value (its class is taken but not kept). */
public final class EntityDataSerializer<T> {

    EntityDataSerializer(Class<T> type) { }
}
