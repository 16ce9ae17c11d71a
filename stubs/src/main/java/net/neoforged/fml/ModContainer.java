/*
 * Stand-in for FML's ModContainer (net.neoforged.fml): one loaded mod, which keeps its configs
 * and extension points. Written from the mod's calls.
 */
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/** A loaded mod. The loader creates one per mod and hands it to the mod's constructor. */
public class ModContainer {
    private final String modId;
    private final List<ModConfig> configs = new ArrayList<>();
    private final Map<Class<?>, Object> extensions = new HashMap<>();

    public ModContainer(String modId) {
        this.modId = modId;
    }

    public String getModId() {
        return modId;
    }

    /**
     * Registers a config and loads it at once from its file under FMLPaths.CONFIGDIR (the file is
     * written with defaults when missing), so its values can be read from here on.
     */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        ModConfig config = new ModConfig(type, spec, modId);
        configs.add(config);
        spec.load(config.getFullPath());
    }

    /** The configs registered so far, in order. */
    public List<ModConfig> getConfigs() {
        return List.copyOf(configs);
    }

    /** Keeps an extension (such as the config screen factory) under its type. */
    public <T> void registerExtensionPoint(Class<T> type, T extension) {
        extensions.put(type, extension);
    }

    /** The extension registered under {@code type}, if any. */
    public <T> Optional<T> getCustomExtension(Class<T> type) {
        return Optional.ofNullable(type.cast(extensions.get(type)));
    }
}
