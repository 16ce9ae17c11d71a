/*
 * Stand-in for Minecraft's StateDefinition (net.minecraft.world.level.block.state): the
 * properties of a block and its states. Written from the mod's calls.
 */
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.world.level.block.state.properties.Property;

/**
 * The properties of an owner (a block) and its states. Each combination of values has exactly one
 * state object, made when first asked for, so states can be compared with ==.
 */
public final class StateDefinition<O, S> {
    private final O owner;
    private final List<Property<?>> properties;
    private final BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory;
    private final Map<Map<Property<?>, Comparable<?>>, S> states = new HashMap<>();

    private StateDefinition(O owner, List<Property<?>> properties,
            BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
        this.owner = owner;
        this.properties = List.copyOf(properties);
        this.factory = factory;
    }

    /** The state with every property at its first possible value. */
    public S any() {
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> p : properties) {
            values.put(p, p.getPossibleValues().get(0));
        }
        return state(values);
    }

    /** The one state with exactly these values. */
    synchronized S state(Map<Property<?>, Comparable<?>> values) {
        return states.computeIfAbsent(Collections.unmodifiableMap(new LinkedHashMap<>(values)),
                v -> factory.apply(owner, v));
    }

    /** Collects an owner's properties. */
    public static class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        public Builder<O, S> add(Property<?>... props) {
            Collections.addAll(properties, props);
            return this;
        }

        /** The definition, making each state with the factory (owner, values). */
        public StateDefinition<O, S> create(
                BiFunction<O, Map<Property<?>, Comparable<?>>, S> stateFactory) {
            return new StateDefinition<>(owner, properties, stateFactory);
        }
    }
}
