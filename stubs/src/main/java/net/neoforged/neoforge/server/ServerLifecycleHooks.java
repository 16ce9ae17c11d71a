/*
 * Stand-in for NeoForge's ServerLifecycleHooks (net.neoforged.neoforge.server): keeps the
 * running server and posts its lifecycle events. Host machinery for the loader and
 * PacketDistributor.
 */
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;

/** The running server. */
public final class ServerLifecycleHooks {
    private static volatile MinecraftServer currentServer;

    private ServerLifecycleHooks() {
    }

    /** The running server, or null before one starts. */
    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /** Makes {@code server} the current server and posts ServerAboutToStartEvent. */
    public static void handleServerAboutToStart(MinecraftServer server) {
        currentServer = server;
        NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent());
    }
}
