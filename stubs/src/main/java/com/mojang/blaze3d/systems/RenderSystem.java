/*
 * Stand-in for Mojang's RenderSystem (com.mojang.blaze3d.systems): global render state. No pixels
 * are drawn, so the switches do nothing. Written from the mod's calls.
 */
package com.mojang.blaze3d.systems;

/** Global render switches; no-ops here. */
public final class RenderSystem {
    private RenderSystem() {
    }

    /** Turns blending on (nothing to do without pixels). */
    public static void enableBlend() {
    }

    /** Turns blending off (nothing to do without pixels). */
    public static void disableBlend() {
    }
}
