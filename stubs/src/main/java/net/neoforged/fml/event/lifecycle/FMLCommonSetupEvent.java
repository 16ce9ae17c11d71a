/*
 * Stand-in for FML's FMLCommonSetupEvent (net.neoforged.fml.event.lifecycle): posted on the mod
 * bus once registries are filled, on both sides. Written from the mod's calls.
 */
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

/** Common setup, posted on the mod bus by the loader. */
public class FMLCommonSetupEvent extends Event {
    /** Creates the event; the loader posts it. */
    public FMLCommonSetupEvent() {
    }
}
