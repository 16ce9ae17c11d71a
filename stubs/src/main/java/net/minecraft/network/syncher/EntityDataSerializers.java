/*
 * Stand-in for Minecraft's EntityDataSerializers (net.minecraft.network.syncher). Written from
 * the mod's calls.
 */
package net.minecraft.network.syncher;

/** The kinds of synced entity values. */
public final class EntityDataSerializers {
    public static final EntityDataSerializer<String> STRING =
            new EntityDataSerializer<>(String.class);

    private EntityDataSerializers() {}
}
