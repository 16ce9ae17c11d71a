/*
 * Stand-in for NeoForge's PacketDistributor (net.neoforged.neoforge.network): sends payloads
 * between the client and the server of this one game. Each send runs the payload's registered
 * codec and then the other side's handler (see NetworkRegistry.deliver). Written from the mod's
 * calls.
 */
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/** Sends payloads. */
public final class PacketDistributor {
    private PacketDistributor() {
    }

    /**
     * Sends from the client to the server, where the handler's player is the server's player with
     * the client player's UUID.
     */
    public static void sendToServer(CustomPacketPayload payload) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        LocalPlayer me = clientPlayer();
        if (server == null || me == null) {
            throw new IllegalStateException("Cannot send " + payload.type().id()
                    + " to the server: not connected");
        }
        ServerPlayer sender = null;
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (p.getUUID().equals(me.getUUID())) sender = p;
        }
        if (sender == null) throw new IllegalStateException("Client player not on the server");
        NetworkRegistry.deliver(payload, true, sender, server.registryAccess());
    }

    /**
     * Sends from the server to {@code player}'s client. Only the game's own client player (same
     * UUID) has a client here; for any other player the payload is encoded and dropped.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        LocalPlayer me = clientPlayer();
        boolean connected = me != null && me.getUUID().equals(player.getUUID());
        NetworkRegistry.deliver(payload, false, connected ? me : null,
                player.server.registryAccess());
    }

    /** The client's player, or null without a client or outside a world. */
    private static LocalPlayer clientPlayer() {
        return FMLEnvironment.dist.isClient() ? Minecraft.getInstance().player : null;
    }
}
