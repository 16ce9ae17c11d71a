/*
 * Stand-in for Minecraft's ByteBufCodecs (net.minecraft.network.codec). Written from the mod's
 * calls.
 */
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.VarInt;

/** Codecs of plain values. */
public final class ByteBufCodecs {
    /** An int as a VarInt (1 to 5 bytes). */
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(VarInt::write,
            VarInt::read);

    /** A boolean as one byte. */
    public static final StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean,
            ByteBuf::readBoolean);

    private ByteBufCodecs() {}
}
