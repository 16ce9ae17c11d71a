/*
 * Stand-in for Minecraft's CustomData (net.minecraft.world.item.component): a stack's free-form
 * NBT. Written from the mod's calls.
 */
package net.minecraft.world.item.component;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/** An unchanging copy of a tag; read it through copyTag(). */
public final class CustomData {
    /** Sends the tag as NBT. */
    public static final StreamCodec<RegistryFriendlyByteBuf, CustomData> STREAM_CODEC =
            StreamCodec.of((buf, d) -> buf.writeNbt(d.tag), buf -> new CustomData(buf.readNbt()));

    private final CompoundTag tag;

    private CustomData(CompoundTag tag) {
        this.tag = tag;
    }

    /** Custom data holding a copy of the tag. */
    public static CustomData of(CompoundTag tag) {
        return new CustomData(tag.copy());
    }

    public boolean contains(String key) {
        return tag.contains(key);
    }

    /** A copy of the tag; changing it leaves this data alone. */
    public CompoundTag copyTag() {
        return tag.copy();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CustomData d && d.tag.equals(tag);
    }

    @Override
    public int hashCode() {
        return tag.hashCode();
    }
}
