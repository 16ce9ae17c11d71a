/*
 * Stand-in for Minecraft's Property (net.minecraft.world.level.block.state.properties): a named
 * block-state property with its possible values. Written from the mod's calls.
 */
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/** A block-state property: its name, value type and possible values (the first is the default). */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> valueClass;
    private final List<T> values;

    protected Property(String name, Class<T> valueClass, List<T> values) {
        this.name = name;
        this.valueClass = valueClass;
        this.values = List.copyOf(values);
    }

    public Class<T> getValueClass() {
        return valueClass;
    }

    public List<T> getPossibleValues() {
        return values;
    }

    @Override
    public String toString() {
        return name;
    }
}
