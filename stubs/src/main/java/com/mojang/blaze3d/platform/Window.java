/*
 * Stand-in for Mojang's Window (com.mojang.blaze3d.platform): the game window's size in pixels
 * and the GUI scale that turns it into the scaled size screens are laid out in. No real window
 * is opened. Written from the mod's calls.
 */
package com.mojang.blaze3d.platform;

/** The game window: its pixel size and GUI scale. */
public final class Window {
    /** Smallest scaled size a GUI scale may leave, as the game's screens expect. */
    private static final int MIN_WIDTH = 320;
    private static final int MIN_HEIGHT = 240;

    private int width;
    private int height;
    private double guiScale;

    /** A window of {@code width} x {@code height} pixels at GUI scale 1. */
    public Window(int width, int height) {
        this.width = width;
        this.height = height;
        this.guiScale = 1;
    }

    /** The player resizes the window to {@code width} x {@code height} pixels. */
    public void setWindowed(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The GUI scale in use. */
    public double getGuiScale() {
        return guiScale;
    }

    /** Sets the GUI scale; the scaled sizes follow. */
    public void setGuiScale(double scale) {
        this.guiScale = scale;
    }

    /** Width in scaled GUI units (rounded up). */
    public int getGuiScaledWidth() {
        return (int) Math.ceil(width / guiScale);
    }

    /** Height in scaled GUI units (rounded up). */
    public int getGuiScaledHeight() {
        return (int) Math.ceil(height / guiScale);
    }

    /** Width in pixels. */
    public int getScreenWidth() {
        return width;
    }

    /** Height in pixels. */
    public int getScreenHeight() {
        return height;
    }

    /**
     * The scale a GUI scale option resolves to: the largest scale that still leaves at least
     * 320 x 240 scaled units, no larger than {@code option} unless it is 0 (automatic). A forced
     * Unicode font only takes even scales, so an odd result above 1 is lowered by one.
     */
    public int calculateScale(int option, boolean forceUnicode) {
        int scale = 1;
        while (scale != option && width / (scale + 1) >= MIN_WIDTH
                && height / (scale + 1) >= MIN_HEIGHT) {
            scale++;
        }
        if (forceUnicode && scale > 1 && scale % 2 != 0) {
            scale--;
        }
        return scale;
    }
}
