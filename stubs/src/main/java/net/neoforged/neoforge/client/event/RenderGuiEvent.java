/*
 * Stand-in for NeoForge's RenderGuiEvent (net.neoforged.neoforge.client.event): posted on the game
 * bus around drawing the in-game HUD. Written from the mod's calls (a type in mixin handlers).
 */
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** The HUD is drawn. */
public abstract class RenderGuiEvent extends Event {
    protected RenderGuiEvent() {
    }

    /** Posted after the HUD is drawn. */
    public static class Post extends RenderGuiEvent {
        public Post() {
        }
    }
}
