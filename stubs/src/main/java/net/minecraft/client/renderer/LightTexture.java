/*
 * Stand-in for Minecraft's LightTexture (net.minecraft.client.renderer): packed light values.
 * Written from the mod's calls.
 */
package net.minecraft.client.renderer;

/** Packed light values. */
public final class LightTexture {
    /** Full block and sky light, packed. */
    public static final int FULL_BRIGHT = 0xF000F0;

    private LightTexture() {
    }
}
