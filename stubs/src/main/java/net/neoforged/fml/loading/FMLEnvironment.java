/*
 * Stand-in for FML's FMLEnvironment (net.neoforged.fml.loading): which physical side this game
 * is. Written from the mod's calls.
 */
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

/** Facts about the running game. */
public final class FMLEnvironment {
    /** The physical side; a client unless the loader sets otherwise before loading the mod. */
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {
    }
}
