/*
 * Stand-in for Minecraft's MinecraftServer (net.minecraft.server): the game's server with its
 * overworld, players, commands and tick count. Written from the mod's calls.
 */
package net.minecraft.server;

import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

/**
 * The server: one overworld, its player list and command dispatcher. The loader drives it,
 * calling {@link #tick()} once per game tick.
 */
public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this);
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final RegistryAccess registryAccess =
            RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
    private int tickCount;

    public ServerLevel overworld() { return overworld; }

    public PlayerList getPlayerList() { return playerList; }

    public Commands getCommands() { return commands; }

    public RegistryAccess registryAccess() { return registryAccess; }

    /** Ticks run so far. */
    public int getTickCount() { return tickCount; }

    /** One game tick: the count and the overworld's time move on. */
    public void tick() {
        tickCount++;
        overworld.setGameTime(overworld.getGameTime() + 1);
    }
}
