/*
 * Defines the three network messages behind a village's rules panel and the server logic that
 * answers them. The client sends Request to ask for a panel, and the server replies with Open. The
 * client sends Set to change one setting, and the server always replies with a fresh Open. Each
 * server handler looks the village up again through VillageRules and checks the sender's standing
 * before acting. Only the client-bound Open handler touches the screen class, and it reaches it
 * through ClientCall.
 */
package net.zentetra.menuexpander.village;

import com.alex.test.village.VillageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.zentetra.menuexpander.MenuExpander;
import net.zentetra.menuexpander.api.MenuExpanderApi;
import net.zentetra.menuexpander.api.VillageSetting;
import net.zentetra.menuexpander.client.VillageRulesScreen;
import net.zentetra.menuexpander.info.InfoPayloads;

/**
 * Payloads for a village's rules panel: opening it on the client, requesting
 * it, and changing one of its settings.
 */
public final class VillageRulesPayloads {

    private VillageRulesPayloads() {}

    /** One row of the panel. */
    public record Entry(String id, int value, int min, int max, boolean locked) {}

    /**
     * The panel as it stands when it is opened: each setting with its village
     * value, its bounds, and whether this server has locked it.
     */
    public record Open(UUID village, String name, boolean canEdit,
                       List<Entry> entries) implements CustomPacketPayload {
        /**
         * The namespace and path must match on client and server, or the payload is not
         * recognised.
         */
        public static final Type<Open> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath(
                "zentetra_menu_expander", "village_rules_open"));
        /**
         * The writer and the reader must handle fields in exactly the same order. The order is
         * UUID, name, edit flag, then a count followed by five fields per row.
         */
        public static final StreamCodec<FriendlyByteBuf, Open> CODEC =
            StreamCodec.of((b, o) -> {
                b.writeUUID(o.village);
                b.writeUtf(o.name);
                b.writeBoolean(o.canEdit);
                // The list written comes from InfoPayloads.first with the same 4096 limit the
                // reader applies.
                List<Entry> e = InfoPayloads.first(o.entries, 4096);
                b.writeVarInt(e.size());
                for (Entry x : e) {
                    b.writeUtf(x.id());
                    b.writeVarInt(x.value());
                    b.writeVarInt(x.min());
                    b.writeVarInt(x.max());
                    b.writeBoolean(x.locked());
                }
            }, b -> {
                UUID v = b.readUUID();
                String name = b.readUtf();
                boolean canEdit = b.readBoolean();
                // Whatever count arrives, the reader never reads more than 4096 rows, so a forged
                // count cannot make it loop or allocate without bound.
                int n = Math.min(b.readVarInt(), 4096);
                List<Entry> e = new ArrayList<>();
                for (int i = 0; i < n; i++) {
                    e.add(new Entry(b.readUtf(), b.readVarInt(),
                        b.readVarInt(), b.readVarInt(), b.readBoolean()));
                }
                return new Open(v, name, canEdit, e);
            });

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** "This village's setting is now this". */
    public record Set(UUID village, String id, int value)
        implements CustomPacketPayload {
        public static final Type<Set> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath(
                "zentetra_menu_expander", "village_rules_set"));
        public static final StreamCodec<FriendlyByteBuf, Set> CODEC =
            StreamCodec.of((b, s) -> {
                b.writeUUID(s.village);
                b.writeUtf(s.id);
                b.writeVarInt(s.value);
            }, b -> new Set(b.readUUID(), b.readUtf(), b.readVarInt()));

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** "Open this village's rules panel". */
    public record Request(UUID village) implements CustomPacketPayload {
        public static final Type<Request> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath(
                "zentetra_menu_expander", "village_rules_request"));
        public static final StreamCodec<FriendlyByteBuf, Request> CODEC =
            StreamCodec.of((b, r) -> b.writeUUID(r.village),
                b -> new Request(b.readUUID()));

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Every handler goes through enqueueWork, so it runs on the main game thread rather than the
     * network thread, where reading villages and players is expected.
     */
    public static void register(PayloadRegistrar r) {
        // The Open handler calls ClientCall only inside this lambda, so the client-only screen is
        // never loaded on a dedicated server.
        r.playToClient(Open.TYPE, Open.CODEC, (p, c) ->
            c.enqueueWork(() -> ClientCall.open(p)));
        r.playToServer(Set.TYPE, Set.CODEC, (p, c) ->
            c.enqueueWork(() -> onSet(p, c)));
        r.playToServer(Request.TYPE, Request.CODEC, (p, c) ->
            c.enqueueWork(() -> onRequest(p, c)));
    }

    /**
     * The server sends the panel to one player. canEdit tells the client whether this player may
     * change rules. The rows and bounds come from VillageRules for the village's id.
     */
    public static void open(ServerPlayer p, VillageManager mgr) {
        PacketDistributor.sendToPlayer(p,
            new Open(mgr.getVillageId(), VillageRules.name(mgr),
                VillageRules.mayChange(p, mgr),
                VillageRules.entries(p.server, mgr.getVillageId())));
    }

    /**
     * A request is silently ignored unless the village exists, is in the player's current level,
     * and the player is inside it or near its bell.
     */
    private static void onRequest(Request q, IPayloadContext ctx) {
        if (!(ctx.player() instanceof ServerPlayer p)) return;
        VillageManager mgr = VillageRules.village(p.server, q.village());
        if (mgr == null || mgr.getLevel() != p.level()) return;
        BlockPos bell = mgr.getBellPos();
        // inside the village, or within 128 blocks of its bell
        boolean near = bell != null && bell.distSqr(p.blockPosition()) <= 128 * 128;
        if (!mgr.contains(p.blockPosition()) && !near) return;
        open(p, mgr);
    }

    /**
     * A change is applied only if the village and the setting id both exist and the player may
     * change this village. A false from VillageRules.set is reported to the player as a locked
     * rule.
     */
    private static void onSet(Set s, IPayloadContext ctx) {
        if (!(ctx.player() instanceof ServerPlayer p)) return;
        VillageManager mgr = VillageRules.village(p.server, s.village());
        VillageSetting setting = MenuExpanderApi.villageSettings().get(s.id());
        if (mgr == null || setting == null) return;

        if (!VillageRules.mayChange(p, mgr)) {
            p.sendSystemMessage(Component.literal(
                "Only the village's owner or an officer can change its rules.")
                .withStyle(ChatFormatting.RED));
        } else if (!VillageRules.set(p.server, mgr.getVillageId(), s.id(), s.value())) {
            p.sendSystemMessage(Component.literal(
                "This server has locked that rule.")
                .withStyle(ChatFormatting.RED));
        } else {
            // The log reads the stored value back instead of using s.value, so it records what was
            // actually kept.
            MenuExpander.LOG.info("Village rules: {} set {} = {} for {}",
                p.getGameProfile().getName(), s.id(),
                VillageRules.get(p.server, mgr.getVillageId(), s.id()),
                VillageRules.name(mgr));
        }
        // show the value that actually stuck
        open(p, mgr);
    }

    /** The client half, kept apart so the server never loads client classes. */
    static final class ClientCall {
        static void open(Open o) {
            VillageRulesScreen.show(o);
        }
    }
}
