/*
 * Stand-in for Minecraft's Options (net.minecraft.client): the player's client settings that the
 * mod reads and writes. Written from the mod's calls.
 */
package net.minecraft.client;

/** Client settings. */
public class Options {
    /** Whether the HUD is hidden (F1). */
    public boolean hideGui;
    /** GUI scale option: 0 is automatic, otherwise the largest scale to use. */
    private final OptionInstance<Integer> guiScale = new OptionInstance<>(0);
    /** Whether the Unicode font is forced. */
    private final OptionInstance<Boolean> forceUnicodeFont = new OptionInstance<>(false);

    public OptionInstance<Integer> guiScale() {
        return guiScale;
    }

    public OptionInstance<Boolean> forceUnicodeFont() {
        return forceUnicodeFont;
    }
}
