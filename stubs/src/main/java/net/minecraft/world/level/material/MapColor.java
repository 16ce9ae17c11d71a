/*
 * Stand-in for Minecraft's MapColor (net.minecraft.world.level.material): the colour a block
 * shows on maps. Written from the mod's calls.
 */
package net.minecraft.world.level.material;

/** A map colour (only named here; nothing reads its index or RGB value). */
public final class MapColor {
    public static final MapColor WOOD = new MapColor();

    private MapColor() {
    }
}
