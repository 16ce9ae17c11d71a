/*
 * Stand-in for NeoForge's ClientPlayerNetworkEvent (net.neoforged.neoforge.client.event): posted
 * on the game bus when the client player joins or leaves a world. Written from the mod's calls.
 */
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** The client player's connection changes. */
public abstract class ClientPlayerNetworkEvent extends Event {
    protected ClientPlayerNetworkEvent() {
    }

    /** The client player has joined a world. */
    public static class LoggingIn extends ClientPlayerNetworkEvent {
        public LoggingIn() {
        }
    }

    /** The client player is leaving the world. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
        public LoggingOut() {
        }
    }
}
