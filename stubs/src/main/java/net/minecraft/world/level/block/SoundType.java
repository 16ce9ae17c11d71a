/*
 * Stand-in for Minecraft's SoundType (net.minecraft.world.level.block): the sounds a block makes.
 * Written from the mod's calls; no sound is played here.
 */
package net.minecraft.world.level.block;

/** A block's sound set, by name, with its volume and pitch. */
public class SoundType {
    public static final SoundType WOOD = new SoundType("wood", 1.0F, 1.0F);

    private final String name;
    private final float volume;
    private final float pitch;

    public SoundType(String name, float volume, float pitch) {
        this.name = name;
        this.volume = volume;
        this.pitch = pitch;
    }

    public float getVolume() {
        return volume;
    }

    public float getPitch() {
        return pitch;
    }

    @Override
    public String toString() {
        return "SoundType[" + name + "]";
    }
}
