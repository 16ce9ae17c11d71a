/*
 * Stand-in for Minecraft's SharedSuggestionProvider (net.minecraft.commands): the source type of
 * the command tree the client knows. Written from the mod's calls.
 */
package net.minecraft.commands;

/** A command source on either side. */
public interface SharedSuggestionProvider {
}
