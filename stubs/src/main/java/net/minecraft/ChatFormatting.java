/*
 * Stand-in for Minecraft's ChatFormatting (net.minecraft): the named chat colours. Written from
 * the mod's calls.
 */
package net.minecraft;

/** Chat colours with their RGB values. */
public enum ChatFormatting {
    DARK_GRAY(0x555555),
    GRAY(0xAAAAAA),
    GREEN(0x55FF55),
    AQUA(0x55FFFF),
    RED(0xFF5555),
    LIGHT_PURPLE(0xFF55FF),
    GOLD(0xFFAA00),
    YELLOW(0xFFFF55),
    WHITE(0xFFFFFF);

    private final int color;

    ChatFormatting(int color) { this.color = color; }

    /** The colour as 0xRRGGBB. */
    public Integer getColor() { return color; }
}
