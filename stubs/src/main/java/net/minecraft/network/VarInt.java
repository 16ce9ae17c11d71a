/*
 * Stand-in for Minecraft's VarInt (net.minecraft.network): the variable-length int format used
 * on the wire. Written for FriendlyByteBuf and ByteBufCodecs.
 */
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/** Ints in 7-bit groups, low group first; the top bit of each byte says more follow. */
public final class VarInt {
    public static ByteBuf write(ByteBuf buf, int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        return buf.writeByte(value);
    }

    public static int read(ByteBuf buf) {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    private VarInt() {}
}
