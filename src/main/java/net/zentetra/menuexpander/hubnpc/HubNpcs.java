/*
 * Declares the hub NPC entity type under the zentetra_menu_expander namespace through a deferred
 * register that must be attached to the mod event bus.
 */
package net.zentetra.menuexpander.hubnpc;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/// Entity type registration for [HubNpc].
public final class HubNpcs {

    /**
     * Entries are only queued here and become real entity types when the registry event fires.
     */
    private static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "zentetra_menu_expander");

    /// The wave-at-passersby NPC, in the MISC category.
    public static final DeferredHolder<EntityType<?>, EntityType<HubNpc>> HUB_NPC =
            ENTITIES.register("hub_npc",
                    () -> EntityType.Builder.of(HubNpc::new, MobCategory.MISC)
                            .sized(0.6f, 1.95f) // villager-size hitbox
                            .clientTrackingRange(10)
                            .build("hub_npc"));

    /**
     * Call this with the mod bus during mod construction; until the registry event runs, HUB_NPC
     * has no bound entity type.
     */
    public static void register(IEventBus modBus) {
        ENTITIES.register(modBus);
    }

    private HubNpcs() { }
}
