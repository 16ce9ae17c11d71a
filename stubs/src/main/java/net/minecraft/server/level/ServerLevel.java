/*
 * Stand-in for Minecraft's ServerLevel (net.minecraft.server.level): a level run by the server.
 * Written from the mod's calls; blocks and entities are Level's.
 */
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

/** The server's level, with its saved data. */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }

    /** The level's saved data by name. */
    public DimensionDataStorage getDataStorage() { return dataStorage; }
}
