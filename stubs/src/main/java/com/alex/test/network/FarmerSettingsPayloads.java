/*
 * Stand-in for ZenteTra's FarmerSettingsPayloads (com.alex.test.network). Written from the
 * mod's calls.
 */
package com.alex.test.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Farmer settings packets. */
public final class FarmerSettingsPayloads {

    private FarmerSettingsPayloads() {
    }

    /** To the server: Farmer villagerId treats crop plant by mode. */
    public record Update(int villagerId, String plant, int mode) implements CustomPacketPayload {
        public static final Type<Update> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath("zentetra", "farmer_update"));
        public static final StreamCodec<FriendlyByteBuf, Update> CODEC = StreamCodec.of((b, u) -> {
            b.writeVarInt(u.villagerId());
            b.writeUtf(u.plant());
            b.writeVarInt(u.mode());
        }, b -> new Update(b.readVarInt(), b.readUtf(), b.readVarInt()));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
