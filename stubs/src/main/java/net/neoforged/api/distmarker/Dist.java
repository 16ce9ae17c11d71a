/*
 * Stand-in for NeoForge's Dist (net.neoforged.api.distmarker): the physical side a game runs
 * on. Written from the mod's calls.
 */
package net.neoforged.api.distmarker;

/** The physical side: a game client, or a dedicated server. */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER;

    /** True on a game client. */
    public boolean isClient() {
        return this == CLIENT;
    }
}
