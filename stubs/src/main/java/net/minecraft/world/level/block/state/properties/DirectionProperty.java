/*
 * Stand-in for Minecraft's DirectionProperty (net.minecraft.world.level.block.state.properties).
 * Written from the mod's calls.
 */
package net.minecraft.world.level.block.state.properties;

import java.util.List;

import net.minecraft.core.Direction;

/** A property holding a direction, from a given set. */
public final class DirectionProperty extends EnumProperty<Direction> {
    private DirectionProperty(String name, List<Direction> values) {
        super(name, Direction.class, values);
    }

    public static DirectionProperty create(String name, Direction... values) {
        return new DirectionProperty(name, List.of(values));
    }
}
