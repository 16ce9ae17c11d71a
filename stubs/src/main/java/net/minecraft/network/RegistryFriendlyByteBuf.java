/*
 * Stand-in for Minecraft's RegistryFriendlyByteBuf (net.minecraft.network): a FriendlyByteBuf
 * that also knows the registries. Written from the mod's calls.
 */
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.RegistryAccess;

/** The buffer a play payload is written into. */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {

    /** A buffer over {@code source} (the registries are taken but not kept). */
    public RegistryFriendlyByteBuf(ByteBuf source, RegistryAccess registryAccess) {
        super(source);
    }
}
