/*
 * Stand-in for Minecraft's EnumProperty (net.minecraft.world.level.block.state.properties).
 * Written from the mod's calls.
 */
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/** A property holding one constant of an enum. */
public class EnumProperty<T extends Enum<T>> extends Property<T> {
    protected EnumProperty(String name, Class<T> type, List<T> values) {
        super(name, type, values);
    }

    /** Every constant of the enum. */
    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> type) {
        return new EnumProperty<>(name, type, List.of(type.getEnumConstants()));
    }
}
