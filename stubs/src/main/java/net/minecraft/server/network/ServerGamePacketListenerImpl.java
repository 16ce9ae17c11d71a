/*
 * Stand-in for Minecraft's ServerGamePacketListenerImpl (net.minecraft.server.network): the
 * server's end of a player's connection. Written from the mod's calls.
 */
package net.minecraft.server.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/** A player's connection, as the server sees it. */
public class ServerGamePacketListenerImpl {
    /** The connection of {@code player} (not kept: nothing reads it here). */
    public ServerGamePacketListenerImpl(ServerPlayer player) { }

    /**
     * Whether the client can receive payloads of that type (NeoForge's check): true once the
     * mod registered the type, as both sides run the same mod here.
     */
    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return NetworkRegistry.hasChannel(type);
    }
}
