/*
 * Stand-in for Minecraft's IntegerProperty (net.minecraft.world.level.block.state.properties).
 * Written from the mod's calls.
 */
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.List;

/** A property holding a whole number in a range. */
public final class IntegerProperty extends Property<Integer> {
    private IntegerProperty(String name, List<Integer> values) {
        super(name, Integer.class, values);
    }

    /** Values min to max, both included. */
    public static IntegerProperty create(String name, int min, int max) {
        List<Integer> values = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            values.add(i);
        }
        return new IntegerProperty(name, values);
    }
}
