/*
 * Stand-in for Minecraft's EntityDataSerializer (net.minecraft.network.syncher): the type of a
 * synced entity value. Written from the mod's calls.
 */
package net.minecraft.network.syncher;

/** The kind of a synced entity value. */
public final class EntityDataSerializer<T> {
    private final Class<T> type;

    EntityDataSerializer(Class<T> type) { this.type = type; }

    /** The values' class. */
    public Class<T> type() { return type; }
}
