/*
 * Stand-in for Minecraft's ChatScreen (net.minecraft.client.gui.screens): the screen open while
 * typing in chat. The mod only tests for it. Written from the mod's calls.
 */
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** The chat input screen. */
public class ChatScreen extends Screen {
    /** A chat screen (the text typed so far isn't kept here). */
    public ChatScreen(String initial) {
        super(Component.literal("Chat"));
    }
}
