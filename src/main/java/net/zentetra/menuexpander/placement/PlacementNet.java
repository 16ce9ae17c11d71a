/*
 * Runs a server-controlled placement mode in which a player previews a set of blocks and picks
 * where to put them. start records a per-player session that holds a handler, and sends the block
 * list to the client. The client then sends checks and confirms tagged with that session id, and
 * the server answers each by asking the handler and either returning a verdict or closing the
 * session. A session ends through end, a confirmed placement, a stop from the client, or logout,
 * and every one of these paths removes the player's entry from the shared session map.
 */
package net.zentetra.menuexpander.placement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.zentetra.menuexpander.MenuExpander;
import net.zentetra.menuexpander.api.Placement;
import net.zentetra.menuexpander.client.PlacementClient;

/**
 * The server-authoritative half of the ghost builder. Packets stay small:
 * integer coordinates and block-state ids, never the model itself.
 *
 * <p>Confirming re-checks the placement with the handler before it is applied.
 */
public final class PlacementNet {
    /**
     * Holds only static state and methods, so the private constructor keeps the class from being
     * instantiated.
     */
    private PlacementNet() {}

    /** Cap on the number of blocks sent in one preview (a 16³ build). */
    private static final int MAX_BLOCKS = 4096;
    /** Cap on the number of marked positions sent in one verdict. */
    private static final int MAX_MARKS = 512;

    /**
     * Pairs a handler with the id sent in Start, so packets that belong to an earlier mode can be
     * told apart from packets for the current one.
     */
    private static final class Session {
        final int id;
        final Placement.Handler handler;

        Session(int id, Placement.Handler handler) {
            this.id = id;
            this.handler = handler;
        }
    }

    /**
     * Holds at most one entry per player, because putting a new session replaces the old one; this
     * is why start calls end first.
     */
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();
    /** Per-player tick of the last check, to rate-limit checks. */
    private static final Map<UUID, Long> LAST_CHECK = new HashMap<>();
    /**
     * A single counter for session ids across all players, starting at 1 and incremented on every
     * start.
     */
    private static int next = 1;

    public static void register(PayloadRegistrar r) {
        // Every handler defers its work through enqueueWork, so the session logic runs on the game
        // thread and not on the network thread.
        r.playToClient(Start.TYPE, Start.CODEC, (p, ctx) -> ctx.enqueueWork(() -> ClientCall.start(p)));
        r.playToClient(Verdict.TYPE, Verdict.CODEC, (p, ctx) -> ctx.enqueueWork(() -> ClientCall.verdict(p)));
        r.playToServer(Check.TYPE, Check.CODEC, (p, ctx) -> ctx.enqueueWork(() -> onCheck(p, ctx)));
        r.playToServer(Confirm.TYPE, Confirm.CODEC, (p, ctx) -> ctx.enqueueWork(() -> onConfirm(p, ctx)));
        // bidirectional: the client may end the mode itself, in which case the
        // server cancels the matching session and tells the handler.
        r.playBidirectional(Stop.TYPE, Stop.CODEC, (p, ctx) -> ctx.enqueueWork(() -> {
            // On the server the context player is a ServerPlayer, so the stop cancels that
            // player's session; on the client it is not, so the stop goes to the client preview
            // instead.
            if (ctx.player() instanceof ServerPlayer sp) onCancel(sp, p.session());
            else ClientCall.stop(p);
        }));

        // a logout ends the mode and tells the handler
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedOutEvent e) -> {
            // Passing true lets the handler learn that the mode was cancelled because the player
            // left.
            if (e.getEntity() instanceof ServerPlayer sp) end(sp, true);
        });
    }

    /** Whether the player's client has the placement channel. */
    public static boolean canShow(ServerPlayer p) {
        // Any runtime or linkage failure while asking is treated as the channel being absent, so
        // callers do not show the preview.
        try {
            return p.connection.hasChannel(Start.TYPE);
        } catch (RuntimeException | LinkageError e) {
            return false;
        }
    }

    /** Invite {@code p} to place {@code blocks}; ends any mode already open. */
    public static void start(ServerPlayer p, String title, List<Placement.Block> blocks,
                             @Nullable Integer turns, Placement.Handler handler) {
        // Closes any open mode first and tells its handler it was cancelled, before the new
        // session takes the player's slot.
        end(p, true);
        // Blocks past MAX_BLOCKS are dropped, so with 5000 blocks only the first 4096 are sent.
        int n = Math.min(blocks.size(), MAX_BLOCKS);
        // Coordinates are flattened three per block: block i uses cells[3i], cells[3i+1] and
        // cells[3i+2], so block 2 fills cells[6] to cells[8].
        int[] cells = new int[n * 3];
        int[] states = new int[n];
        for (int i = 0; i < n; i++) {
            Placement.Block b = blocks.get(i);
            cells[i * 3] = b.x(); cells[i * 3 + 1] = b.y(); cells[i * 3 + 2] = b.z();
            states[i] = Block.getId(b.state());
        }
        int id = next++;
        SESSIONS.put(p.getUUID(), new Session(id, handler));
        // A null turns is sent as -1; any other value is masked to 0..3, so 5 becomes 1 and -1
        // becomes 3.
        PacketDistributor.sendToPlayer(p, new Start(id, title, cells, states,
                turns == null ? -1 : turns & 3));
    }

    /** Drop the mode; {@code tellHandler} decides whether the handler is told it was cancelled. */
    public static void end(ServerPlayer p, boolean tellHandler) {
        // The session is removed before Stop is sent or the handler is called, so a second end for
        // the same player finds nothing and returns at once.
        Session s = SESSIONS.remove(p.getUUID());
        if (s == null) return;
        PacketDistributor.sendToPlayer(p, new Stop(s.id));
        if (tellHandler) {
            try {
                // An exception from the handler is logged and not rethrown, so the session stays
                // removed and the callers, start and the logout listener, carry on.
                s.handler.cancelled(p);
            } catch (RuntimeException e) {
                MenuExpander.LOG.warn("Placement cancel failed: {}", e.toString());
            }
        }
    }

    /**
     * Returns null unless the sender is a server player whose current session has exactly this id,
     * so packets meant for an ended or replaced session are ignored.
     */
    private static Session session(IPayloadContext ctx, int id) {
        if (!(ctx.player() instanceof ServerPlayer p)) return null;
        Session s = SESSIONS.get(p.getUUID());
        return (s != null && s.id == id) ? s : null;
    }

    /**
     * Encodes each position with BlockPos.asLong; the Verdict reader also stops at MAX_MARKS, so
     * both ends agree on the bound.
     */
    private static long[] pack(List<BlockPos> l) {
        // cap the marks so the client-bound packet stays small
        int n = Math.min(l.size(), MAX_MARKS);
        long[] out = new long[n];
        for (int i = 0; i < n; i++) out[i] = l.get(i).asLong();
        return out;
    }

    /** The anchor must be within 96 blocks of the player. */
    private static boolean near(ServerPlayer p, BlockPos anchor) {
        // Compares the squared distance with 9216 to avoid a square root; an anchor exactly 96
        // blocks straight east is rejected, and one at 95 is accepted.
        return anchor.distSqr(p.blockPosition()) < 96.0 * 96.0;
    }

    private static void onCheck(Check c, IPayloadContext ctx) {
        Session s = session(ctx, c.session);
        if (s == null) return;
        ServerPlayer p = (ServerPlayer) ctx.player();
        // A check is dropped if the previous accepted check was less than two server ticks ago:
        // with the last check at tick 100, a check at tick 101 is ignored and one at tick 102
        // passes.
        long now = p.server.getTickCount();
        Long last = LAST_CHECK.get(p.getUUID());
        if (last != null && now - last < 2) return;
        // The tick is stored before the distance test, so a check with a far anchor still uses up
        // the player's two-tick slot.
        LAST_CHECK.put(p.getUUID(), now);
        if (!near(p, c.anchor)) return;
        Placement.Verdict v;
        try {
            // The rotation is masked to 0..3 both here and in the reply, so the client sees the
            // same value the handler judged.
            v = s.handler.check(p, c.anchor, c.turns & 3);
        } catch (RuntimeException e) {
            MenuExpander.LOG.warn("Placement check failed: {}", e.toString());
            return;
        }
        PacketDistributor.sendToPlayer(p, new Verdict(s.id, c.anchor, c.turns & 3,
                v.ok(), v.message(), pack(v.bad()), pack(v.swaps())));
    }

    private static void onConfirm(Confirm c, IPayloadContext ctx) {
        Session s = session(ctx, c.session);
        if (s == null) return;
        ServerPlayer p = (ServerPlayer) ctx.player();
        // Confirm is not rate-limited, but it goes through the same session and distance checks as
        // a check does.
        if (!near(p, c.anchor)) return;
        // re-check before placing
        Placement.Verdict v;
        try {
            // The handler is asked again at confirm time, and only a fresh ok verdict lets the
            // placement go ahead.
            v = s.handler.check(p, c.anchor, c.turns & 3);
        } catch (RuntimeException e) {
            MenuExpander.LOG.warn("Placement check failed: {}", e.toString());
            return;
        }
        if (!v.ok()) {
            // On failure the session stays open and the client receives the failing verdict, so
            // the player can move the preview and try again.
            PacketDistributor.sendToPlayer(p, new Verdict(s.id, c.anchor, c.turns & 3,
                    false, v.message(), pack(v.bad()), pack(v.swaps())));
            return;
        }
        // The session is removed and Stop is sent before confirm runs, so the mode ends even if
        // confirm throws.
        SESSIONS.remove(p.getUUID());
        PacketDistributor.sendToPlayer(p, new Stop(s.id));
        try {
            s.handler.confirm(p, c.anchor, c.turns & 3);
        } catch (RuntimeException e) {
            MenuExpander.LOG.warn("Placement confirm failed: {}", e.toString());
        }
    }

    /**
     * Reached only from a Stop sent by the client; no Stop is sent back, because the client has
     * already ended the mode.
     */
    private static void onCancel(ServerPlayer p, int id) {
        Session s = SESSIONS.get(p.getUUID());
        // A stop that carries an old session id leaves the current session untouched.
        if (s == null || s.id != id) return;
        SESSIONS.remove(p.getUUID());
        try {
            s.handler.cancelled(p);
        } catch (RuntimeException e) {
            MenuExpander.LOG.warn("Placement cancel failed: {}", e.toString());
        }
    }

    // ---- packets -----------------------------------------------------------

    /** States are sent as block-state registry ids ({@code Block.getId}). */
    public record Start(int session, String title, int[] cells, int[] states, int turns)
            implements CustomPacketPayload {
        public static final Type<Start> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(
                "zentetra_menu_expander", "placement_start"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Start> CODEC =
                StreamCodec.of((buf, p) -> {
                    buf.writeVarInt(p.session);
                    // The title is bounded to 128 characters, and the reader uses the same bound.
                    buf.writeUtf(p.title, 128);
                    // The block count is written once, followed by four var-ints per block: x, y,
                    // z and the state id.
                    buf.writeVarInt(p.states.length);
                    for (int i = 0; i < p.states.length; i++) {
                        buf.writeVarInt(p.cells[i * 3]);
                        buf.writeVarInt(p.cells[i * 3 + 1]);
                        buf.writeVarInt(p.cells[i * 3 + 2]);
                        buf.writeVarInt(p.states[i]);
                    }
                    buf.writeVarInt(p.turns);
                }, buf -> {
                    int session = buf.readVarInt();
                    String title = buf.readUtf(128);
                    // The count is capped at MAX_BLOCKS before the arrays are allocated, which
                    // matches the cap that start applies before sending.
                    int n = Math.min(buf.readVarInt(), PlacementNet.MAX_BLOCKS);
                    int[] cells = new int[n * 3];
                    int[] states = new int[n];
                    for (int i = 0; i < n; i++) {
                        cells[i * 3] = buf.readVarInt();
                        cells[i * 3 + 1] = buf.readVarInt();
                        cells[i * 3 + 2] = buf.readVarInt();
                        states[i] = buf.readVarInt();
                    }
                    return new Start(session, title, cells, states, buf.readVarInt());
                });

        @Override
        public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Sent in both directions: from server to client to close the preview, and from client to
     * server to cancel the session.
     */
    public record Stop(int session) implements CustomPacketPayload {
        public static final Type<Stop> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(
                "zentetra_menu_expander", "placement_stop"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Stop> CODEC =
                StreamCodec.of((buf, p) -> buf.writeVarInt(p.session),
                        buf -> new Stop(buf.readVarInt()));

        @Override
        public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Sent by the client as the player moves the preview; the server answers with a Verdict for
     * the same anchor and rotation.
     */
    public record Check(int session, BlockPos anchor, int turns) implements CustomPacketPayload {
        public static final Type<Check> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(
                "zentetra_menu_expander", "placement_check"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Check> CODEC =
                StreamCodec.of((buf, p) -> {
                    buf.writeVarInt(p.session);
                    buf.writeBlockPos(p.anchor);
                    buf.writeVarInt(p.turns);
                }, buf -> new Check(buf.readVarInt(), buf.readBlockPos(), buf.readVarInt()));

        @Override
        public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public record Confirm(int session, BlockPos anchor, int turns) implements CustomPacketPayload {
        public static final Type<Confirm> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(
                "zentetra_menu_expander", "placement_confirm"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Confirm> CODEC =
                StreamCodec.of((buf, p) -> {
                    buf.writeVarInt(p.session);
                    buf.writeBlockPos(p.anchor);
                    buf.writeVarInt(p.turns);
                }, buf -> new Confirm(buf.readVarInt(), buf.readBlockPos(), buf.readVarInt()));

        @Override
        public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * The echoed anchor and turns let the client match a reply to the position it was computed
     * for, and bad and swaps hold packed positions capped at MAX_MARKS.
     */
    public record Verdict(int session, BlockPos anchor, int turns, boolean ok,
                          String message, long[] bad, long[] swaps)
            implements CustomPacketPayload {
        public static final Type<Verdict> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(
                "zentetra_menu_expander", "placement_verdict"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Verdict> CODEC =
                StreamCodec.of((buf, p) -> {
                    buf.writeVarInt(p.session);
                    buf.writeBlockPos(p.anchor);
                    buf.writeVarInt(p.turns);
                    buf.writeBoolean(p.ok);
                    // The message is bounded to 256 characters on both write and read.
                    buf.writeUtf(p.message, 256);
                    buf.writeLongArray(p.bad);
                    buf.writeLongArray(p.swaps);
                }, buf -> new Verdict(buf.readVarInt(), buf.readBlockPos(), buf.readVarInt(),
                        buf.readBoolean(), buf.readUtf(256),
                        buf.readLongArray(null, PlacementNet.MAX_MARKS),
                        buf.readLongArray(null, PlacementNet.MAX_MARKS)));

        @Override
        public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    // ---- client bridge, referenced only from the enqueued lambdas ----

    static final class ClientCall {
        /**
         * PlacementClient is reached only through these methods, which are called only from the
         * client-bound handlers set up in register.
         */
        static void start(Start p) { PlacementClient.start(p); }
        static void verdict(Verdict p) { PlacementClient.verdict(p); }
        /**
         * The client needs only the session id to know which preview to close.
         */
        static void stop(Stop p) { PlacementClient.stop(p.session()); }
    }
}
