/*
 * Stand-in for Minecraft's SoundType (net.minecraft.world.level.block): the sounds a block makes.
 * Written from the mod's calls; no sound is played here.
 */
package net.minecraft.world.level.block;

/** A block's sound set, by name. */
public class SoundType {
    public static final SoundType WOOD = new SoundType("wood");

    private final String name;

    public SoundType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "SoundType[" + name + "]";
    }
}
