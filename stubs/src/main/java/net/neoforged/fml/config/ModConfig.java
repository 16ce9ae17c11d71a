/*
 * Stand-in for FML's ModConfig (net.neoforged.fml.config): one config a mod registered, with
 * its type and file. Written from the mod's calls.
 */
package net.neoforged.fml.config;

import java.nio.file.Path;
import java.util.Locale;

import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.ModConfigSpec;

/** A registered config: its spec and file under {@link FMLPaths#CONFIGDIR}. */
public final class ModConfig {
    private final ModConfigSpec spec;
    private final String fileName;

    /** A config of {@code type} for mod {@code modId}, kept in {@code <modId>-<type>.toml}. */
    public ModConfig(Type type, ModConfigSpec spec, String modId) {
        this.spec = spec;
        this.fileName = modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml";
    }

    public ModConfigSpec getSpec() {
        return spec;
    }

    /** The file: {@code CONFIGDIR/<fileName>}. */
    public Path getFullPath() {
        return FMLPaths.CONFIGDIR.get().resolve(fileName);
    }

    /** Kinds of config. */
    public enum Type { CLIENT }
}
