/*
 * Stand-in for ZenteTra's LumberjackSettingsPayloads (com.alex.test.network). Written from the
 * mod's calls.
 */
package com.alex.test.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Lumberjack settings packets. */
public final class LumberjackSettingsPayloads {

    private LumberjackSettingsPayloads() {
    }

    /** To the server: Lumberjack villagerId treats tree id by mode. */
    public record Update(int villagerId, String id, int mode) implements CustomPacketPayload {
        public static final Type<Update> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath("zentetra", "lumberjack_update"));
        public static final StreamCodec<FriendlyByteBuf, Update> CODEC = StreamCodec.of((b, u) -> {
            b.writeVarInt(u.villagerId());
            b.writeUtf(u.id());
            b.writeVarInt(u.mode());
        }, b -> new Update(b.readVarInt(), b.readUtf(), b.readVarInt()));

        public static Update tree(int villagerId, String id, int mode) {
            return new Update(villagerId, id, mode);
        }

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
