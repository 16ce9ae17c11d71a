/*
 * Stand-in for Minecraft's BeaconRenderer (net.minecraft.client.renderer.blockentity): draws a
 * beacon beam. Nothing is drawn here. Written from the mod's calls.
 */
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;

/** Beacon beams. */
public final class BeaconRenderer {
    /** The beam texture (not loaded here). */
    public static final ResourceLocation BEAM_LOCATION =
            ResourceLocation.withDefaultNamespace("textures/entity/beacon_beam.png");

    private BeaconRenderer() {
    }

    /** Draws a beam rising {@code height} blocks in ARGB {@code color} (no pixels here). */
    public static void renderBeaconBeam(PoseStack pose, MultiBufferSource buffers,
            ResourceLocation texture, float partialTick, float textureScale, long gameTime,
            int yOffset, int height, int color, float beamRadius, float glowRadius) {
    }
}
