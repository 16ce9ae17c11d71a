/*
 * Stand-in for Minecraft's ServerPlayer (net.minecraft.server.level): a player as the server
 * sees it. Written from the mod's calls; inventory, chat and permissions are Player's.
 */
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

/** The server's player, with its server and connection. */
public class ServerPlayer extends Player {
    public final MinecraftServer server;
    /** The server's end of this player's connection. */
    public ServerGamePacketListenerImpl connection;

    /** A player in that level at its origin (the loader moves it where it stands). */
    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, BlockPos.ZERO, 0.0F, profile);
        this.server = server;
        this.connection = new ServerGamePacketListenerImpl(this);
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    public MinecraftServer getServer() { return server; }

    /** A command source for this player, at its permission level. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, server, getPermissionLevel());
    }
}
