/*
 * Stand-in for NeoForge's RenderGuiLayerEvent (net.neoforged.neoforge.client.event): posted on the
 * game bus around drawing one named HUD layer (chat, hotbar, ...). Written from the mod's calls.
 */
package net.neoforged.neoforge.client.event;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** One HUD layer is drawn. */
public abstract class RenderGuiLayerEvent extends Event {
    private final ResourceLocation name;

    protected RenderGuiLayerEvent(ResourceLocation name) {
        this.name = name;
    }

    /** The layer's name, e.g. {@code VanillaGuiLayers.CHAT}. */
    public ResourceLocation getName() {
        return name;
    }

    /** Posted before the layer is drawn; cancelling it skips the layer. */
    public static class Pre extends RenderGuiLayerEvent implements ICancellableEvent {
        public Pre(ResourceLocation name) {
            super(name);
        }
    }
}
