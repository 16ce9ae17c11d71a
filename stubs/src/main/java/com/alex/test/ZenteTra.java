/*
 * Stand-in for ZenteTra's mod entry (com.alex.test): wires its packets, command and renderers
 * to the buses. Written for the host; the loader calls init before firing the game's events.
 */
package com.alex.test;

import com.alex.test.client.BuildingLocateHighlight;
import com.alex.test.client.ConstructionSiteOutline;
import com.alex.test.client.StorageTokenHint;
import com.alex.test.client.StuckGhostView;
import com.alex.test.client.VillageBorderRenderer;
import com.alex.test.command.VillagerCommands;
import com.alex.test.network.ZenteTraNetwork;
import com.alex.test.ui.screen.BuilderPlanClient;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/** ZenteTra's setup. */
public final class ZenteTra {

    private ZenteTra() {
    }

    /** Packets on the mod bus; the command and renderers on the game bus. */
    public static void init(IEventBus modBus) {
        modBus.addListener(ZenteTraNetwork::register);
        NeoForge.EVENT_BUS.addListener(
                (RegisterCommandsEvent e) -> VillagerCommands.register(e.getDispatcher()));
        for (Class<?> c : new Class<?>[] {VillageBorderRenderer.class,
                ConstructionSiteOutline.class, BuildingLocateHighlight.class,
                StorageTokenHint.class, StuckGhostView.class, BuilderPlanClient.class}) {
            NeoForge.EVENT_BUS.register(c);
        }
    }
}
