/*
 * Stand-in for NeoForge's NetworkRegistry (net.neoforged.neoforge.network.registration): the
 * registered payload channels, and the delivery of a payload through its codec to the other
 * side's handler. Host machinery written for the mod's calls (PayloadRegistrar, PacketDistributor,
 * ServerPlayer.connection.hasChannel).
 */
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** Every payload type registered for play, by id. */
public final class NetworkRegistry {
    private static final Map<ResourceLocation, Channel<?>> CHANNELS = new LinkedHashMap<>();

    private NetworkRegistry() {
    }

    /** One payload type: its codec, the handler of each direction (null: not that way). */
    private record Channel<T extends CustomPacketPayload>(
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> toClient,
            IPayloadHandler<T> toServer, String version) {
    }

    /** The receiving side of a delivery. */
    private record Context(Player player) implements IPayloadContext {
        @Override
        public void enqueueWork(Runnable task) {
            task.run();
        }
    }

    static synchronized <T extends CustomPacketPayload> void add(
            CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> toClient, IPayloadHandler<T> toServer, String version) {
        if (CHANNELS.containsKey(type.id())) {
            throw new IllegalStateException("Payload " + type.id() + " is already registered");
        }
        CHANNELS.put(type.id(), new Channel<>(codec, toClient, toServer, version));
    }

    /** Whether payloads of {@code type} were registered (either direction). */
    public static synchronized boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return CHANNELS.containsKey(type.id());
    }

    /** Each registered payload id with its protocol version, in registration order. */
    public static synchronized Map<ResourceLocation, String> channels() {
        Map<ResourceLocation, String> out = new LinkedHashMap<>();
        CHANNELS.forEach((id, c) -> out.put(id, c.version()));
        return out;
    }

    /**
     * Sends {@code payload} one way: encodes it with its registered codec into a
     * RegistryFriendlyByteBuf, decodes a copy (every byte must be read), and hands the copy to the
     * receiving side's handler with {@code receiver} as the context's player. A null receiver
     * means no one is connected there: the payload is encoded and decoded, then dropped.
     *
     * @throws IllegalStateException if the type isn't registered for that direction
     */
    public static void deliver(CustomPacketPayload payload, boolean toServer, Player receiver,
                               RegistryAccess access) {
        Channel<?> channel;
        synchronized (NetworkRegistry.class) {
            channel = CHANNELS.get(payload.type().id());
        }
        deliver(channel, payload, toServer, receiver, access);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(Channel<T> channel,
            CustomPacketPayload payload, boolean toServer, Player receiver,
            RegistryAccess access) {
        ResourceLocation id = payload.type().id();
        IPayloadHandler<T> handler =
                channel == null ? null : toServer ? channel.toServer() : channel.toClient();
        if (handler == null) {
            throw new IllegalStateException("Payload " + id
                    + " is not registered to be sent to the " + (toServer ? "server" : "client"));
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), access);
        T copy;
        try {
            channel.codec().encode(buf, (T) payload);
            copy = channel.codec().decode(buf);
            if (buf.readableBytes() > 0) {
                throw new IllegalStateException("Payload " + id + " left " + buf.readableBytes()
                        + " bytes unread after decoding");
            }
        } finally {
            buf.release();
        }
        if (receiver != null) handler.handle(copy, new Context(receiver));
    }
}
