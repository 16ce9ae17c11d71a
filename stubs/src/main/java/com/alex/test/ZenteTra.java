/*
 * Stand-in for ZenteTra's mod entry (com.alex.test): wires its packets, entity type, command,
 * villager brains and renderers to the buses. Written for the host; the loader calls init before
 * firing the game's events.
 */
package com.alex.test;

import com.alex.test.client.BuildingLocateHighlight;
import com.alex.test.client.ConstructionSiteOutline;
import com.alex.test.client.StorageTokenHint;
import com.alex.test.client.StuckGhostView;
import com.alex.test.client.VillageBorderRenderer;
import com.alex.test.command.VillagerCommands;
import com.alex.test.entity.NpcEntity;
import com.alex.test.entity.visitor.VisitorEntity;
import com.alex.test.network.ZenteTraNetwork;
import com.alex.test.ui.screen.BuilderPlanClient;
import com.alex.test.village.VillageManager;
import com.alex.test.village.VillageManagerRegistry;
import com.alex.test.village.VillagerModel;
import com.alex.test.village.brain.Activity;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

/** ZenteTra's setup. */
public final class ZenteTra {

    private ZenteTra() {
    }

    private static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "zentetra");

    /**
     * Packets and the visitor's entity type on the mod bus; the command, the brains' work checks
     * and renderers on the game bus.
     */
    public static void init(IEventBus modBus) {
        modBus.addListener(ZenteTraNetwork::register);
        ENTITIES.register("visitor", () -> VisitorEntity.TYPE);
        ENTITIES.register(modBus);
        NeoForge.EVENT_BUS.addListener((ServerTickEvent.Pre e) -> checkWork(e.getServer()));
        NeoForge.EVENT_BUS.addListener(
                (RegisterCommandsEvent e) -> VillagerCommands.register(e.getDispatcher()));
        for (Class<?> c : new Class<?>[] {VillageBorderRenderer.class,
                ConstructionSiteOutline.class, BuildingLocateHighlight.class,
                StorageTokenHint.class, StuckGhostView.class, BuilderPlanClient.class}) {
            NeoForge.EVENT_BUS.register(c);
        }
    }

    /** Each village villager's brain checks for work once a tick, in its activity context. */
    private static void checkWork(MinecraftServer server) {
        for (VillageManager v : VillageManagerRegistry.get(server).all()) {
            for (VillagerModel m : v.getVillagers()) {
                NpcEntity npc = m.puppet();
                if (npc != null && v.getLevel() instanceof ServerLevel level) {
                    m.brain().checkImmediateWork(
                            new Activity.Context(m.brain(), m, v, level, npc));
                }
            }
        }
    }
}
