/*
 * Stand-in for NeoForge's PayloadRegistrar (net.neoforged.neoforge.network.registration): records,
 * under one version, each payload type a mod can send with its codec and the handler of each
 * direction, into the NetworkRegistry. Written from the mod's calls.
 */
package net.neoforged.neoforge.network.registration;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** Registers payload types for play, under {@link #version}. */
public class PayloadRegistrar {
    private final String version;

    /** A registrar for payloads of protocol {@code version}. */
    public PayloadRegistrar(String version) {
        this.version = version;
    }

    /** A payload the server sends to clients; {@code handler} runs on the client. */
    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(
            CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler) {
        NetworkRegistry.add(type, codec, handler, null, version);
        return this;
    }

    /** A payload clients send to the server; {@code handler} runs on the server. */
    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(
            CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler) {
        NetworkRegistry.add(type, codec, null, handler, version);
        return this;
    }

    /** A payload sent both ways; {@code handler} runs on whichever side receives it. */
    public <T extends CustomPacketPayload> PayloadRegistrar playBidirectional(
            CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler) {
        NetworkRegistry.add(type, codec, handler, handler, version);
        return this;
    }
}
