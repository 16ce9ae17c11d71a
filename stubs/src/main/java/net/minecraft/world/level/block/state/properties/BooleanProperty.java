/*
 * Stand-in for Minecraft's BooleanProperty (net.minecraft.world.level.block.state.properties).
 * Written from the mod's calls.
 */
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/** A true/false property. */
public final class BooleanProperty extends Property<Boolean> {
    private BooleanProperty(String name) {
        super(name, Boolean.class, List.of(true, false));
    }

    public static BooleanProperty create(String name) {
        return new BooleanProperty(name);
    }
}
