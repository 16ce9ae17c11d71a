/*
 * Stand-in for NeoForge's ServerTickEvent (net.neoforged.neoforge.event.tick): posted on the game
 * bus around each server tick. Written from the mod's calls.
 */
package net.neoforged.neoforge.event.tick;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.Event;

/** A server tick. */
public abstract class ServerTickEvent extends Event {
    private final MinecraftServer server;

    protected ServerTickEvent(MinecraftServer server) {
        this.server = server;
    }

    /** The ticking server. */
    public MinecraftServer getServer() {
        return server;
    }

    /** Posted at the start of a server tick. */
    public static class Pre extends ServerTickEvent {
        public Pre(MinecraftServer server) {
            super(server);
        }
    }
}
