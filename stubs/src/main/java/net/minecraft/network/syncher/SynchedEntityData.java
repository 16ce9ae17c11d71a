/*
 * Stand-in for Minecraft's SynchedEntityData (net.minecraft.network.syncher): an entity's values
 * the game keeps in step between server and client. Written from the mod's calls. Here the client
 * sees the server's entities themselves, so this just holds the values.
 */
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** An entity's synced values by accessor. */
public final class SynchedEntityData {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final Map<EntityDataAccessor<?>, Object> values;

    private SynchedEntityData(Map<EntityDataAccessor<?>, Object> values) { this.values = values; }

    /** A new accessor for values of that kind, declared by an entity class. */
    public static <T> EntityDataAccessor<T> defineId(Class<?> owner,
                                                     EntityDataSerializer<T> serializer) {
        return new EntityDataAccessor<>(NEXT_ID.getAndIncrement(), serializer);
    }

    /** The value; fails for an accessor the entity never defined. */
    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) {
        if (!values.containsKey(key)) throw new IllegalArgumentException("Undefined data " + key);
        return (T) values.get(key);
    }

    /** Changes a defined value. */
    public <T> void set(EntityDataAccessor<T> key, T value) {
        if (!values.containsKey(key)) throw new IllegalArgumentException("Undefined data " + key);
        values.put(key, value);
    }

    /** Collects an entity's accessors and starting values (Entity.defineSynchedData). */
    public static final class Builder {
        private final Map<EntityDataAccessor<?>, Object> values = new HashMap<>();

        /** A builder for that entity. */
        public Builder(Object owner) {}

        public <T> Builder define(EntityDataAccessor<T> key, T value) {
            if (values.containsKey(key)) throw new IllegalArgumentException("Duplicate " + key);
            values.put(key, value);
            return this;
        }

        public SynchedEntityData build() { return new SynchedEntityData(values); }
    }
}
