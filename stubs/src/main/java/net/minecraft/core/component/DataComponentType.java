/*
 * Stand-in for Minecraft's DataComponentType (net.minecraft.core.component): the kind of a piece
 * of item data (its custom name, lore, ...). Written from the mod's calls.
 */
package net.minecraft.core.component;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/** A named kind of component, with the codec its values cross the network with. */
public final class DataComponentType<T> {
    private static final Map<String, DataComponentType<?>> BY_NAME = new ConcurrentHashMap<>();

    private final String name;
    private final StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

    /** A kind of that name (unique); its values are sent with streamCodec. */
    public DataComponentType(String name,
                             StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
        this.name = name;
        this.streamCodec = streamCodec;
        if (BY_NAME.putIfAbsent(name, this) != null) {
            throw new IllegalStateException("Duplicate component kind " + name);
        }
    }

    /** The kind with that name, or null. */
    public static DataComponentType<?> byName(String name) { return BY_NAME.get(name); }

    public String name() { return name; }

    public StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec() { return streamCodec; }

    @Override
    public String toString() { return "minecraft:" + name; }
}
