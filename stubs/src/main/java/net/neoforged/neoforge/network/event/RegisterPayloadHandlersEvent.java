/*
 * Stand-in for NeoForge's RegisterPayloadHandlersEvent (net.neoforged.neoforge.network.event):
 * posted on the mod bus so mods register their payload types. Written from the mod's calls.
 */
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Payload registration. */
public class RegisterPayloadHandlersEvent extends Event {
    public RegisterPayloadHandlersEvent() {
    }

    /** A registrar whose payloads are registered under protocol {@code version}. */
    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar(version);
    }
}
