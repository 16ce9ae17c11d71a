/*
 * Stand-in for Minecraft's CustomPacketPayload (net.minecraft.network.protocol.common.custom): a
 * mod's packet. Written from the mod's calls.
 */
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.ResourceLocation;

/** A payload, telling its type. */
public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    /** A payload type, named by its id. */
    record Type<T extends CustomPacketPayload>(ResourceLocation id) {
    }
}
