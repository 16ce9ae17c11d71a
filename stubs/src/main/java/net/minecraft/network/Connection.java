/*
 * Stand-in for Minecraft's Connection (net.minecraft.network): the link to the other side.
 * Written from the mod's calls (LoginRetryMixin reads isConnected).
 */
package net.minecraft.network;

/** A network link; open until disconnected. */
public class Connection {
    private volatile boolean connected = true;

    public boolean isConnected() { return connected; }

    /** Closes the link. */
    public void disconnect() { connected = false; }
}
