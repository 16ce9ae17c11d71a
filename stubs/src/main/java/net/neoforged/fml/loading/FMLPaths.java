/*
 * Stand-in for FML's FMLPaths (net.neoforged.fml.loading): the game's well-known folders.
 * Written from the mod's calls.
 */
package net.neoforged.fml.loading;

import java.nio.file.Path;

/** The game's folders. */
public enum FMLPaths {
    /** Config files; {@code config} under the working directory unless the loader sets it. */
    CONFIGDIR("config");

    private Path path;

    FMLPaths(String relative) {
        this.path = Path.of(relative).toAbsolutePath();
    }

    /** The folder. */
    public Path get() {
        return path;
    }

    /** Points this folder elsewhere (the loader does this before the mod loads). */
    public void set(Path path) {
        this.path = path.toAbsolutePath();
    }
}
