/*
 * Stand-in for Minecraft's RenderType (net.minecraft.client.renderer): names a way of drawing
 * (lines, filled boxes, ...). Nothing is drawn here, so a type is just its name. Written from the
 * mod's calls.
 */
package net.minecraft.client.renderer;

/** A kind of drawing, named. */
public class RenderType {
    private static final RenderType LINES = new RenderType("lines");
    private static final RenderType DEBUG_FILLED_BOX = new RenderType("debug_filled_box");

    private final String name;

    protected RenderType(String name) {
        this.name = name;
    }

    /** Thin lines. */
    public static RenderType lines() {
        return LINES;
    }

    /** Filled, see-through boxes. */
    public static RenderType debugFilledBox() {
        return DEBUG_FILLED_BOX;
    }

    @Override
    public String toString() {
        return name;
    }
}
