/*
 * Stand-in for NeoForge's EntityRenderersEvent (net.neoforged.neoforge.client.event): posted on
 * the mod bus on a client so mods can name the renderer for each of their entity types.
 * Written from the mod's calls.
 */
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.Event;

/** Entity renderer set-up. */
public abstract class EntityRenderersEvent extends Event {
    protected EntityRenderersEvent() {
    }

    /** Collects a renderer provider per entity type. */
    public static class RegisterRenderers extends EntityRenderersEvent {
        private final Map<EntityType<?>, EntityRendererProvider<?>> renderers =
                new LinkedHashMap<>();

        public RegisterRenderers() {
        }

        /** Names the provider that builds the renderer for {@code type}. */
        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type,
                                                              EntityRendererProvider<T> provider) {
            renderers.put(type, provider);
        }

        /** What was registered, in order (the loader hands these to the client). */
        public Map<EntityType<?>, EntityRendererProvider<?>> getRenderers() {
            return renderers;
        }
    }
}
