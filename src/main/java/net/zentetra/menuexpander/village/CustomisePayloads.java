/*
 * Carries the customise screen's four packets and decides who gets answers. A client Request or
 * Save is first checked by near, which requires the player to be in the village or close to its
 * bell. Only then is the registered name style source read or written. Every accepted request or
 * save ends in send, which builds an Info from that source. A save also gets a Reply before that
 * Info. Client-bound packets go through ClientCall into CustomiseState, and all handlers run
 * through enqueueWork rather than directly in the network callback.
 */
package net.zentetra.menuexpander.village;

import com.alex.test.village.VillageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.zentetra.menuexpander.MenuExpander;
import net.zentetra.menuexpander.api.MenuExpanderApi;
import net.zentetra.menuexpander.api.NameStyleSource;
import net.zentetra.menuexpander.client.CustomiseState;

/**
 * The packets of the customise screen: the request that opens it, the info
 * that fills the form, the save from it, and the reply that reports how the
 * save went.
 *
 * <p>Server-bound packets are checked against the player's position before
 * anything is read or written. Client-bound packets are handed to
 * {@link ClientCall}, which is the only place that touches client classes.
 */
public final class CustomisePayloads {

    /** Widest text field the encodings allow for. */
    private static final int MAX_TEXT = 64;

    /** Writes a style onto the wire. */
    private static void writeStyle(RegistryFriendlyByteBuf buf, NameStyleSource.Style s) {
        // Field order must match readStyle exactly. The motto has its own 128 limit rather than
        // MAX_TEXT. A string longer than its limit makes the write fail instead of being cut.
        buf.writeUtf(s.preset(), MAX_TEXT);
        buf.writeUtf(s.custom(), MAX_TEXT);
        buf.writeBoolean(s.useThe());
        buf.writeUtf(s.motto(), 128);
        buf.writeVarInt(s.plainPlaces());
    }

    /**
     * Java evaluates constructor arguments left to right, which is what keeps these reads in the
     * same order writeStyle wrote them.
     */
    private static NameStyleSource.Style readStyle(RegistryFriendlyByteBuf buf) {
        return new NameStyleSource.Style(buf.readUtf(MAX_TEXT), buf.readUtf(MAX_TEXT), buf.readBoolean(),
            buf.readUtf(128), buf.readVarInt());
    }

    /**
     * Request and Save arrive from clients and Info and Reply go to them. Each handler defers its
     * work with enqueueWork so it runs on the game thread, where villages and players may be
     * touched.
     */
    public static void register(PayloadRegistrar r) {
        r.playToServer(Request.TYPE, Request.CODEC, (payload, ctx) -> ctx.enqueueWork(() -> onRequest(payload, ctx)));
        r.playToServer(Save.TYPE, Save.CODEC, (payload, ctx) -> ctx.enqueueWork(() -> onSave(payload, ctx)));
        r.playToClient(Info.TYPE, Info.CODEC, (payload, ctx) -> ctx.enqueueWork(() -> ClientCall.info(payload)));
        r.playToClient(Reply.TYPE, Reply.CODEC, (payload, ctx) -> ctx.enqueueWork(() -> ClientCall.reply(payload)));
    }

    /**
     * Looks the village up and returns it only if the player is in the same
     * level and either inside it or within 128 blocks of its bell.
     */
    private static VillageManager near(ServerPlayer p, UUID id) {
        // The level check compares instances, so a village in another dimension is rejected even
        // if the coordinates match. The distance test uses squared lengths against 16384. A player
        // 100 blocks east and 100 south of the bell is at 20000, so they are refused unless the
        // village's own area contains their position. With no bell, only containment counts.
        VillageManager mgr = VillageRules.village(p.server, id);
        if (mgr == null || mgr.getLevel() != p.level()) return null;
        BlockPos bell = mgr.getBellPos();
        if (!mgr.contains(p.blockPosition())
            && (bell == null || bell.distSqr(p.blockPosition()) > 128.0 * 128.0)) return null;
        return mgr;
    }

    /** Answers a request with the village's current form, if the player is near it. */
    private static void onRequest(Request q, IPayloadContext ctx) {
        // Anything other than a server player, or a player too far away, is dropped without any
        // answer, so the client sees no reply.
        if (!(ctx.player() instanceof ServerPlayer p)) return;
        VillageManager mgr = near(p, q.village());
        if (mgr == null) return;
        send(p, mgr);
    }

    /**
     * Builds the info packet and sends it. Without a name style source the
     * packet goes out marked unavailable, with an empty style.
     */
    public static void send(ServerPlayer p, VillageManager mgr) {
        // Both branches put the village id in the packet so the client can match it to the open
        // screen. Without a source, extras are -1 and the lists are empty.
        NameStyleSource source = MenuExpanderApi.nameStyles();
        NameStyleSource.Style empty = new NameStyleSource.Style("none", "", true, "", 0);
        if (source == null) {
            PacketDistributor.sendToPlayer(p, new Info(mgr.getVillageId(), false, false,
                empty, new NameStyleSource.Extras(-1, -1), List.of(), List.of()));
            return;
        }
        try {
            // A null style from the source is replaced by the empty one. canEdit is false whenever
            // the names mod is absent. If any source call throws, the warning is the only result
            // and no Info is sent, so the client keeps what it showed before.
            var s = source.get(p.server, mgr.getVillageId());
            PacketDistributor.sendToPlayer(p, new Info(mgr.getVillageId(), true,
                VillageNameHook.mayRename(p, mgr), s == null ? empty : s, source.extras(p, mgr.getVillageId()),
                source.presets(), source.places()));
        } catch (RuntimeException | LinkageError ex) {
            MenuExpander.LOG.warn("Customise: the name style source failed: {}", ex.toString());
        }
    }

    private static void onSave(Save s, IPayloadContext ctx) {
        if (!(ctx.player() instanceof ServerPlayer p)) return;
        VillageManager mgr = near(p, s.village());
        NameStyleSource source = MenuExpanderApi.nameStyles();
        // A save for a village out of reach, or with no source registered, is ignored with neither
        // a Reply nor an Info.
        if (mgr == null || source == null) return;

        Component refused;
        try {
            // set reports success as null and refusal as a message. A thrown error becomes a
            // refusal text, so the player always receives a Reply here.
            refused = source.set(p, mgr.getVillageId(), s.style());
        } catch (RuntimeException | LinkageError ex) {
            MenuExpander.LOG.warn("Customise: saving a name style failed: {}", ex.toString());
            refused = net.minecraft.network.chat.Component.literal("That couldn't be saved. Try again in a moment.");
        }
        // ok is true exactly when nothing refused. The Reply is sent before the fresh Info, so the
        // client gets the outcome first and then the stored state.
        PacketDistributor.sendToPlayer(p, new Reply(mgr.getVillageId(), refused == null,
            refused == null ? net.minecraft.network.chat.Component.literal("Saved.") : refused));

        // Whatever happened, send the current state back, so a refusal also
        // shows where things really stand rather than leaving the screen on
        // its own edit.
        send(p, mgr);
    }

    private CustomisePayloads() { }

    /** Client to server: asks for the customise form of a village. */
    public record Request(UUID village) implements CustomPacketPayload {
        public static final Type<Request> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("zentetra_menu_expander", "customise_request"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Request> CODEC =
            StreamCodec.of((buf, q) -> buf.writeUUID(q.village),
                buf -> new Request(buf.readUUID()));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Server to client: what the screen shows. */
    public record Info(UUID village, boolean available, boolean canEdit,
                       NameStyleSource.Style style, NameStyleSource.Extras extras,
                       List<NameStyleSource.Preset> presets,
                       List<NameStyleSource.Place> places) implements CustomPacketPayload {
        public static final Type<Info> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("zentetra_menu_expander", "customise_info"));
        /**
         * The writer and reader below must keep the same field order. Extras go out as var-ints,
         * which also carry the -1 values the unavailable case uses.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Info> CODEC = StreamCodec.of((buf, o) -> {
            buf.writeUUID(o.village);
            buf.writeBoolean(o.available);
            buf.writeBoolean(o.canEdit);
            writeStyle(buf, o.style);
            buf.writeVarInt(o.extras.bountiesOpen());
            buf.writeVarInt(o.extras.marketListings());
            // Lists past the cap are cut off here, matching what the reader accepts.
            List<NameStyleSource.Preset> presets =
                o.presets.size() > MAX_TEXT ? o.presets.subList(0, MAX_TEXT) : o.presets;
            // The count written is that of the trimmed list, so it always matches the number of
            // entries that follow. Presets are capped at 64 entries and places at 16.
            buf.writeVarInt(presets.size());
            for (var p : presets) {
                buf.writeUtf(p.id(), MAX_TEXT);
                buf.writeUtf(p.pattern(), MAX_TEXT);
                buf.writeBoolean(p.prefix());
            }
            List<NameStyleSource.Place> places =
                o.places.size() > 16 ? o.places.subList(0, 16) : o.places;
            buf.writeVarInt(places.size());
            for (var p : places) {
                buf.writeUtf(p.id(), MAX_TEXT);
                buf.writeUtf(p.label(), MAX_TEXT);
                buf.writeUtf(p.example(), MAX_TEXT);
            }
        }, buf -> {
            UUID v = buf.readUUID();
            boolean available = buf.readBoolean();
            boolean edit = buf.readBoolean();
            var style = readStyle(buf);
            var extras = new NameStyleSource.Extras(buf.readVarInt(), buf.readVarInt());
            // A count off the wire never gets to size a loop on its own.
            int count = Math.min(buf.readVarInt(), MAX_TEXT);
            var presets = new ArrayList<NameStyleSource.Preset>();
            for (int i = 0; i < count; i++) {
                presets.add(new NameStyleSource.Preset(
                    buf.readUtf(MAX_TEXT), buf.readUtf(MAX_TEXT), buf.readBoolean()));
            }
            // The same cap of 16 the writer applies, so a count above that cannot make the reader
            // loop further.
            int placeCount = Math.min(buf.readVarInt(), 16);
            var places = new ArrayList<NameStyleSource.Place>();
            for (int i = 0; i < placeCount; i++) {
                places.add(new NameStyleSource.Place(
                    buf.readUtf(MAX_TEXT), buf.readUtf(MAX_TEXT), buf.readUtf(MAX_TEXT)));
            }
            // List.copyOf gives the client unmodifiable lists, so CustomiseState cannot change the
            // packet's contents.
            return new Info(v, available, edit, style, extras, List.copyOf(presets), List.copyOf(places));
        });

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Client to server: what was chosen. */
    public record Save(UUID village, NameStyleSource.Style style) implements CustomPacketPayload {
        public static final Type<Save> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("zentetra_menu_expander", "customise_save"));
        /**
         * The style is client-supplied and is decoded under the same length limits as outgoing
         * ones. Nothing in it is used until onSave has passed near.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Save> CODEC = StreamCodec.of(
            (buf, s) -> {
                buf.writeUUID(s.village);
                writeStyle(buf, s.style);
            },
            buf -> new Save(buf.readUUID(), readStyle(buf)));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Server to client: the outcome of a save. */
    public record Reply(UUID village, boolean ok, Component message)
        implements CustomPacketPayload {
        public static final Type<Reply> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("zentetra_menu_expander", "customise_reply"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Reply> CODEC = StreamCodec.of(
            (buf, r) -> {
                buf.writeUUID(r.village);
                buf.writeBoolean(r.ok);
                // This codec is only reached for a client-bound packet, carrying either the
                // source's refusal component or one of the literal texts built in onSave.
                ComponentSerialization.TRUSTED_STREAM_CODEC.encode(buf, r.message);
            },
            buf -> new Reply(buf.readUUID(), buf.readBoolean(),
                ComponentSerialization.TRUSTED_STREAM_CODEC.decode(buf)));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * The client-only half, behind a nested class so it is loaded only when
     * a client-bound packet asks for it.
     */
    static final class ClientCall {
        /**
         * Only the client-bound handlers in register call these. Until such a packet arrives, this
         * class and CustomiseState need not be loaded.
         */
        static void info(Info o) { CustomiseState.info(o); }
        static void reply(Reply r) { CustomiseState.reply(r); }
    }
}
