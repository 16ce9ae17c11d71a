/*
 * Stand-in for Minecraft's UUIDUtil (net.minecraft.core). Written from the mod's calls.
 */
package net.minecraft.core;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.network.codec.StreamCodec;

/** UUID helpers. */
public final class UUIDUtil {
    /** A UUID on the wire: its two halves as longs. */
    public static final StreamCodec<ByteBuf, UUID> STREAM_CODEC = StreamCodec.of(
            (buf, id) -> buf.writeLong(id.getMostSignificantBits())
                    .writeLong(id.getLeastSignificantBits()),
            buf -> new UUID(buf.readLong(), buf.readLong()));

    private UUIDUtil() {}
}
