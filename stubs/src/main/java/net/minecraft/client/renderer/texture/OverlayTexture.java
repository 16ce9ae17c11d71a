/*
 * Stand-in for Minecraft's OverlayTexture (net.minecraft.client.renderer.texture): packed overlay
 * values (hurt flash, ...). Written from the mod's calls.
 */
package net.minecraft.client.renderer.texture;

/** Packed overlay values. */
public final class OverlayTexture {
    /** No overlay. */
    public static final int NO_OVERLAY = 0xA0000;

    private OverlayTexture() {
    }
}
