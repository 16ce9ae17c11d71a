/*
 * Stand-in for NeoForge's ClientTickEvent (net.neoforged.neoforge.client.event): posted on the
 * game bus around each client tick. Written from the mod's calls.
 */
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** A client tick. */
public abstract class ClientTickEvent extends Event {
    protected ClientTickEvent() {
    }

    /** Posted at the end of a client tick. */
    public static class Post extends ClientTickEvent {
        public Post() {
        }
    }
}
