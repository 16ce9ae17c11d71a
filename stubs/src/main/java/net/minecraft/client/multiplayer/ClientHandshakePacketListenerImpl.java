/*
 * Stand-in for Minecraft's ClientHandshakePacketListenerImpl (net.minecraft.client.multiplayer):
 * the client side of the login. When the server says hello, the client joins Mojang's session
 * server (authenticateServer) and on failure closes the connection with the reason. Written from
 * the mod's calls (LoginRetryMixin wraps the joinServer call in authenticateServer).
 */
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.exceptions.AuthenticationException;
import com.mojang.authlib.minecraft.MinecraftSessionService;

import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;

/** The client's login handler. */
public class ClientHandshakePacketListenerImpl {
    private final Connection connection;
    private final MinecraftSessionService sessionService;
    private final GameProfile profile;
    private final String accessToken;

    /** Logs {@code profile} in over {@code connection}, joining through {@code sessionService}. */
    public ClientHandshakePacketListenerImpl(Connection connection,
            MinecraftSessionService sessionService, GameProfile profile, String accessToken) {
        this.connection = connection;
        this.sessionService = sessionService;
        this.profile = profile;
        this.accessToken = accessToken;
    }

    /**
     * The server's hello, naming its session id: joins the session server. Returns null when
     * joined; otherwise the reason, and the connection is closed.
     */
    public Component handleHello(String serverId) {
        Component failure = authenticateServer(serverId);
        if (failure != null) {
            connection.disconnect();
        }
        return failure;
    }

    /** Joins the session server; null on success, else the reason. */
    private Component authenticateServer(String serverId) {
        try {
            sessionService.joinServer(profile.getId(), accessToken, serverId);
            return null;
        } catch (AuthenticationException e) {
            return Component.literal("Failed to log in: " + e.getMessage());
        }
    }
}
