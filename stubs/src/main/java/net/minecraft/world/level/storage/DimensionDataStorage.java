/*
 * Stand-in for Minecraft's DimensionDataStorage (net.minecraft.world.level.storage): a level's
 * saved data by name. Written from the mod's calls.
 */
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Saved data, one instance per name. Data saved with {@link #save} is what a later first look-up
 * of that name loads (through the factory's deserializer); otherwise a look-up makes fresh data.
 */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> saved = new HashMap<>();
    /** No registries are needed to save or load here, so none are passed (null). */
    private final HolderLookup.Provider registries = null;

    /** The data under that name: the cached instance, loaded or made on first use. */
    @SuppressWarnings("unchecked")
    public synchronized <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory,
            String name) {
        return (T) cache.computeIfAbsent(name, n -> {
            CompoundTag tag = saved.get(n);
            return tag != null ? factory.deserializer().apply(tag.copy(), registries)
                    : factory.constructor().get();
        });
    }

    /** Writes every dirty data's tag (kept by name) and clears its flag. */
    public synchronized void save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                saved.put(name, data.save(new CompoundTag(), registries));
                data.setDirty(false);
            }
        });
    }

    /** Forgets the loaded instances, so the next look-ups load what was saved (a restart). */
    public synchronized void clearCache() {
        cache.clear();
    }
}
