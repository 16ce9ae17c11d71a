/*
 * Stand-in for NeoForge's PlayerEvent (net.neoforged.neoforge.event.entity.player): game-bus
 * events about a player. Written from the mod's calls.
 */
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

/** Something happens to a player. */
public abstract class PlayerEvent extends Event {
    private final Player player;

    protected PlayerEvent(Player player) {
        this.player = player;
    }

    /** The player. */
    public Player getEntity() {
        return player;
    }

    /** Posted on the server when a player leaves it. */
    public static class PlayerLoggedOutEvent extends PlayerEvent {
        public PlayerLoggedOutEvent(Player player) {
            super(player);
        }
    }
}
