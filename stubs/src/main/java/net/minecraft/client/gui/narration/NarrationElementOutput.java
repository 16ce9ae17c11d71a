/*
 * Stand-in for Minecraft's NarrationElementOutput (net.minecraft.client.gui.narration): where a
 * widget puts what the screen reader says. There is no narrator here, so it has no members.
 * Written from the mod's calls.
 */
package net.minecraft.client.gui.narration;

/** Receives a widget's narration; nothing narrates in the stand-in. */
public interface NarrationElementOutput {
}
