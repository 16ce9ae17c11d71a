/*
 * Stand-in for Minecraft's ClientLevel (net.minecraft.client.multiplayer): the client's copy of
 * a level. It shares the server level's blocks, block entities, entities and time, as if every
 * change had been sent over the network. Written from the mod's calls.
 */
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

/** The level the client shows. */
public class ClientLevel extends Level {
    /** The client's view of {@code server}'s level. */
    public ClientLevel(Level server) {
        super(server, true);
    }
}
