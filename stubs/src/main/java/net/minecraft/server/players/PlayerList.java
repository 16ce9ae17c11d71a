/*
 * Stand-in for Minecraft's PlayerList (net.minecraft.server.players): the players on the server.
 * Written from the host's calls (PacketDistributor finds the sending player here).
 */
package net.minecraft.server.players;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.level.ServerPlayer;

/** The players logged in, in login order. */
public class PlayerList {
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();

    public List<ServerPlayer> getPlayers() { return players; }
}
