/*
 * Stand-in for NeoForge's ServerAboutToStartEvent (net.neoforged.neoforge.event.server): posted on
 * the game bus just before the server starts (see ServerLifecycleHooks). Written from the mod's
 * calls.
 */
package net.neoforged.neoforge.event.server;

import net.neoforged.bus.api.Event;

/** The server is about to start. */
public class ServerAboutToStartEvent extends Event {
    public ServerAboutToStartEvent() {
    }
}
