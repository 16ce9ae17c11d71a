/*
 * Stand-in for Minecraft's ClientPacketListener (net.minecraft.client.multiplayer): the client's
 * end of the game connection. As in single-player the server runs in the same process: a command
 * sent runs on the server's dispatcher as the player, and the command tree the client sees is the
 * server's. Written from the mod's calls.
 */
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** The client's connection to the (same-process) server. */
public class ClientPacketListener {
    private final MinecraftServer server;
    private final ServerPlayer player;

    /** A connection to {@code server} on which the client speaks for {@code player}. */
    public ClientPacketListener(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    /** Runs {@code command} (no leading slash) on the server as the player. */
    public void sendCommand(String command) {
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
    }

    /** The server's command tree as the client sees it (only read, never run). */
    @SuppressWarnings("unchecked")
    public CommandDispatcher<SharedSuggestionProvider> getCommands() {
        return (CommandDispatcher<SharedSuggestionProvider>) (CommandDispatcher<?>)
                server.getCommands().getDispatcher();
    }

    /** The profile the client logged in with. */
    public GameProfile getLocalGameProfile() {
        return player.getGameProfile();
    }

    /** The server-side player this connection speaks for. */
    public ServerPlayer getServerPlayer() {
        return player;
    }
}
