/*
 * Stand-in for NeoForge's IConfigScreenFactory (net.neoforged.neoforge.client.gui): the extension
 * a mod registers on its ModContainer to give the Mods list a config screen. Written from the
 * mod's calls.
 */
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;

/** Makes a mod's config screen. */
@FunctionalInterface
public interface IConfigScreenFactory {
    /** The config screen of {@code container}; closing it returns to {@code modListScreen}. */
    Screen createScreen(ModContainer container, Screen modListScreen);
}
