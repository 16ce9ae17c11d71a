/*
 * Stand-in for Minecraft's MapColor (net.minecraft.world.level.material): the colour a block
 * shows on maps. Written from the mod's calls.
 */
package net.minecraft.world.level.material;

/** A map colour: its index and RGB value. */
public final class MapColor {
    public static final MapColor WOOD = new MapColor(13, 0x8F7748);

    public final int id;
    public final int col;

    private MapColor(int id, int col) {
        this.id = id;
        this.col = col;
    }
}
