/*
 * Stand-in for ZenteTra's Mayor shop packet (com.alex.test.network): the Shop tab's purchase.
 * Written for the host's own use.
 */
package com.alex.test.network;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Mayor shop packets. */
public final class MayorShopPayloads {

    private MayorShopPayloads() {
    }

    /** To the server: buy offer itemId from the village's Mayor. */
    public record Buy(UUID village, String itemId) implements CustomPacketPayload {
        public static final Type<Buy> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath("zentetra", "mayor_buy"));
        public static final StreamCodec<FriendlyByteBuf, Buy> CODEC = StreamCodec.of((b, m) -> {
            b.writeUUID(m.village());
            b.writeUtf(m.itemId());
        }, b -> new Buy(b.readUUID(), b.readUtf()));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
