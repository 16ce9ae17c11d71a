/*
 * Stand-in for NeoForge's VanillaGuiLayers (net.neoforged.neoforge.client.gui): names of the
 * game's HUD layers, as given in RenderGuiLayerEvent. Written from the mod's calls.
 */
package net.neoforged.neoforge.client.gui;

import net.minecraft.resources.ResourceLocation;

/** Names of the game's HUD layers. */
public final class VanillaGuiLayers {
    /** The chat layer. */
    public static final ResourceLocation CHAT =
            ResourceLocation.fromNamespaceAndPath("minecraft", "chat");

    private VanillaGuiLayers() {
    }
}
