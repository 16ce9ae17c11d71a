/*
 * Stand-in for Minecraft's FriendlyByteBuf (net.minecraft.network): a netty ByteBuf with the
 * game's own formats (VarInts, strings, UUIDs, positions, ...). Written from the mod's calls.
 */
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.buffer.SwappedByteBuf;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

/**
 * Reads and writes through the buffer it wraps (same bytes, same indexes). Delegation comes from
 * netty's SwappedByteBuf, which forwards every ByteBuf method; it is given a little-endian view
 * of the source, so its swap cancels out and numbers stay big-endian as on the game's wire.
 */
@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends SwappedByteBuf {
    /** The longest string writeUtf(String) and readUtf() accept. */
    private static final int MAX_STRING = 32767;

    public FriendlyByteBuf(ByteBuf source) { super(source.order(ByteOrder.LITTLE_ENDIAN)); }

    public FriendlyByteBuf writeVarInt(int value) {
        VarInt.write(this, value);
        return this;
    }

    public int readVarInt() { return VarInt.read(this); }

    public FriendlyByteBuf writeUtf(String s) { return writeUtf(s, MAX_STRING); }

    /** Writes the UTF-8 bytes with their count first; fails for more than max characters. */
    public FriendlyByteBuf writeUtf(String s, int max) {
        if (s.length() > max) {
            throw new IllegalArgumentException("String too long (" + s.length() + " > " + max
                    + ")");
        }
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        writeBytes(bytes);
        return this;
    }

    public String readUtf() { return readUtf(MAX_STRING); }

    /** Reads a string written by writeUtf; fails for more than max characters. */
    public String readUtf(int max) {
        int length = readVarInt();
        if (length < 0 || length > max * 3) {
            throw new IllegalStateException("Bad string length " + length + " (max " + max + ")");
        }
        String s = toString(readerIndex(), length, StandardCharsets.UTF_8);
        skipBytes(length);
        if (s.length() > max) {
            throw new IllegalStateException("String too long (" + s.length() + " > " + max + ")");
        }
        return s;
    }

    public FriendlyByteBuf writeUUID(UUID id) {
        writeLong(id.getMostSignificantBits());
        writeLong(id.getLeastSignificantBits());
        return this;
    }

    public UUID readUUID() { return new UUID(readLong(), readLong()); }

    /** A position as one long (BlockPos.asLong). */
    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        writeLong(pos.asLong());
        return this;
    }

    public BlockPos readBlockPos() { return BlockPos.of(readLong()); }

    /** An enum constant by its position in the enum. */
    public FriendlyByteBuf writeEnum(Enum<?> value) { return writeVarInt(value.ordinal()); }

    public <T extends Enum<T>> T readEnum(Class<T> type) {
        return type.getEnumConstants()[readVarInt()];
    }

    public FriendlyByteBuf writeResourceLocation(ResourceLocation id) {
        return writeUtf(id.toString());
    }

    public ResourceLocation readResourceLocation() { return ResourceLocation.parse(readUtf()); }

    /** The array's length, then each long. */
    public FriendlyByteBuf writeLongArray(long[] values) {
        writeVarInt(values.length);
        for (long v : values) writeLong(v);
        return this;
    }

    /**
     * Reads an array written by writeLongArray, into the given one when it has the right length
     * (a new one otherwise); fails for more than max longs.
     */
    public long[] readLongArray(long[] into, int max) {
        int length = readVarInt();
        if (length < 0 || length > max) {
            throw new IllegalStateException("Bad long array length " + length + " (max " + max
                    + ")");
        }
        long[] out = into != null && into.length == length ? into : new long[length];
        for (int i = 0; i < length; i++) out[i] = readLong();
        return out;
    }

    /** A tag (or null) in CompoundTag's binary form, after a present flag. */
    public FriendlyByteBuf writeNbt(CompoundTag tag) {
        writeBoolean(tag != null);
        if (tag != null) {
            try {
                tag.write(new ByteBufOutputStream(this));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return this;
    }

    public CompoundTag readNbt() {
        if (!readBoolean()) return null;
        try {
            return CompoundTag.read(new ByteBufInputStream(this));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
