/*
 * Stand-in for NeoForge's NeoForge class (net.neoforged.neoforge.common): holds the game event
 * bus. Written from the mod's calls.
 */
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

/** The game's event bus (the real neoforged bus library). */
public final class NeoForge {
    /** The game bus: game events (commands, ticks, interactions, screens, rendering). */
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();

    private NeoForge() {
    }
}
