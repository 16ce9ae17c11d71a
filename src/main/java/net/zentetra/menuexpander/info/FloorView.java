/*
 * Shows a village building's floor to a player. The request comes either from a sneaking,
 * empty-main-hand click on the building's item frame or from a Request packet, and the answer is a
 * Floor packet that the client passes to FloorOverlay. register must run during payload
 * registration to install both codecs and both interaction listeners. The two listeners share
 * isOurClick, so they cancel exactly the same clicks. Only the plain entity-interact listener and
 * the Request handler call send, which gathers nav-mesh tiles, counted and missed blocks, room
 * spots and notes from the building and BuildingCheck.
 */
package net.zentetra.menuexpander.info;

import com.alex.test.village.VillageManager;
import com.alex.test.village.VillageManagerRegistry;
import com.alex.test.village.building.Building;
import com.alex.test.village.building.KitchenBuilding;
import com.alex.test.village.building.LibraryBuilding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.zentetra.menuexpander.MenuExpander;
import net.zentetra.menuexpander.client.FloorOverlay;
import net.zentetra.menuexpander.village.VillageRules;

/**
 * Shift-right-clicking a village building's item frame with an empty main hand
 * sends that building's floor tiles, counted blocks and room notes to the client
 * to be drawn.
 */
public final class FloorView {

    /** Cap on the positions written or read per list. */
    private static final int MAX = 2048;

    /**
     * Writes the count first, then at most MAX positions, so a longer list is cut short; for
     * example, 3000 positions send only the first 2048.
     */
    private static void writeList(FriendlyByteBuf b, List<BlockPos> l) {
        int n = Math.min(l.size(), MAX);
        b.writeVarInt(n);
        for (int i = 0; i < n; i++) b.writeBlockPos(l.get(i));
    }

    private static List<BlockPos> readList(FriendlyByteBuf b) {
        // The count read from the wire is capped at MAX as well, so a large declared count cannot
        // size the list or the loop past that.
        int n = Math.min(b.readVarInt(), MAX);
        List<BlockPos> l = new ArrayList<>(n);
        for (int i = 0; i < n; i++) l.add(b.readBlockPos());
        return l;
    }

    // ---- wire ---------------------------------------------------------------

    /** client -> server: asks for a building's floor. */
    public record Request(UUID village, UUID building) implements CustomPacketPayload {
        public static final Type<Request> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath("zentetra_menu_expander", "floor_request"));
        /**
         * UUIDs are written village first, then building, and read back in the same order.
         */
        public static final StreamCodec<FriendlyByteBuf, Request> CODEC = StreamCodec.of(
                (b, p) -> { b.writeUUID(p.village); b.writeUUID(p.building); },
                b -> new Request(b.readUUID(), b.readUUID()));
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** server -> client: everything needed to draw the floor. */
    public record Floor(String name, List<BlockPos> tiles, List<BlockPos> counted,
                        List<BlockPos> missed, Map<Integer, List<BlockPos>> spots,
                        List<String> reasons) implements CustomPacketPayload {
        public static final Type<Floor> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath("zentetra_menu_expander", "floor"));
        public static final StreamCodec<FriendlyByteBuf, Floor> CODEC = StreamCodec.of(
                (b, p) -> {
                    b.writeUtf(p.name);
                    writeList(b, p.tiles);
                    writeList(b, p.counted);
                    writeList(b, p.missed);
                    b.writeVarInt(p.spots.size());
                    for (var e : p.spots.entrySet()) {
                        b.writeVarInt(e.getKey());
                        writeList(b, e.getValue());
                    }
                    // Reasons beyond 16 are dropped. The count written is already capped, so the
                    // reader consumes exactly what was written.
                    b.writeVarInt(Math.min(p.reasons.size(), 16));
                    for (int i = 0; i < Math.min(p.reasons.size(), 16); i++) b.writeUtf(p.reasons.get(i));
                },
                b -> {
                    String name = b.readUtf();
                    List<BlockPos> t = readList(b), c = readList(b), m = readList(b);
                    Map<Integer, List<BlockPos>> s = new HashMap<>();
                    int n = Math.min(b.readVarInt(), 16);
                    for (int i = 0; i < n; i++) s.put(b.readVarInt(), readList(b));
                    List<String> r = new ArrayList<>();
                    int rn = Math.min(b.readVarInt(), 16);
                    for (int i = 0; i < rn; i++) r.add(b.readUtf());
                    return new Floor(name, t, c, m, s, r);
                });
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public static void register(PayloadRegistrar r) {
        // Both handlers defer their work with enqueueWork rather than running it directly in the
        // packet callback. Floor packets reach the overlay only through ClientCall.
        r.playToServer(Request.TYPE, Request.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> onRequest(p, ctx)));
        r.playToClient(Floor.TYPE, Floor.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> ClientCall.floor(p)));

        // HIGH priority lets these listeners see item-frame clicks before normal-priority
        // listeners.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGH, FloorView::onFrame);
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGH, FloorView::onFrameAt);
    }

    // ---- server: answer the question ---------------------------------------

    private static void onRequest(Request q, IPayloadContext ctx) {
        // Requests not sent by a server player are dropped.
        if (!(ctx.player() instanceof ServerPlayer p)) return;
        VillageManager m = VillageRules.village(p.server, q.village);
        // The village has to exist in the player's level and the player has to
        // be inside it or within 128 blocks of its bell.
        if (m == null || m.getLevel() != p.level()) return;
        net.minecraft.core.BlockPos centre = m.getBellPos();
        // Passes when the player is inside the village or within 128 blocks of the bell, compared
        // as squared distance. For example, a player 100 blocks away gives 10000, which is at most
        // 16384 and passes, while 130 blocks gives 16900 and is dropped.
        boolean near = m.contains(p.blockPosition())
                || (centre != null && centre.distSqr(p.blockPosition()) <= 128 * 128);
        if (!near) return;

        // The id is tried first as a building id, then against each building's item frame UUID,
        // where the last match wins.
        Building b = m.getBuilding(q.building);
        if (b == null)
            for (Building x : m.getBuildings())
                if (q.building.equals(x.getItemFrameId())) b = x;
        if (b == null) return;
        send(p, m, b);
    }

    /** Cancels the interaction and sends the floor when the click is on a
     *  village building's item frame. */
    private static void onFrame(PlayerInteractEvent.EntityInteract e) {
        // Cancelling with SUCCESS keeps the game's own item-frame handling from running for this
        // click.
        if (frameClick(e.getEntity(), e.getTarget(), e.getHand())) {
            e.setCanceled(true);
            e.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    private static void onFrameAt(PlayerInteractEvent.EntityInteractSpecific e) {
        // Cancels the position-specific event for the same clicks but sends nothing itself.
        if (isOurClick(e.getEntity(), e.getTarget(), e.getHand()) != null) {
            e.setCanceled(true);
            e.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    /**
     * Returns true for a matching click even when sending throws, so the click is still consumed.
     * The failure is logged rather than passed on.
     */
    private static boolean frameClick(Player player,
            Entity target, InteractionHand hand) {
        Object[] hit = isOurClick(player, target, hand);
        if (hit == null) return false;
        if (player instanceof ServerPlayer sp) {
            try { send(sp, (VillageManager) hit[0], (Building) hit[1]); }
            catch (RuntimeException | LinkageError err) {
                MenuExpander.LOG.warn("Floor view failed: {}", err.toString());
            }
        }
        return true;
    }

    /** The village and building whose item frame was clicked, or null when the
     *  click isn't a sneaking empty-main-hand click on such a frame. Shared by
     *  both handlers so they always agree. */
    private static Object[] isOurClick(Player player,
            Entity target, InteractionHand hand) {
        try {
            // Any exception below yields null, so a failure lets the click reach the game as
            // usual.
            if (!(player instanceof ServerPlayer sp) || !(target instanceof ItemFrame frame)) return null;
            // Only a sneaking click with an empty main hand, so filling a frame
            // still reaches the game.
            if (!sp.isShiftKeyDown() || hand != InteractionHand.MAIN_HAND
                    || !sp.getMainHandItem().isEmpty()) return null;
            // The village is found by the frame's position. The building is matched by frame UUID
            // or frame position, and the first match is returned.
            var mgr = VillageManagerRegistry.get(sp.server)
                    .findVillageAt(sp.serverLevel(), frame.blockPosition());
            if (mgr == null) return null;
            for (Building b : mgr.getBuildings())
                if (frame.getUUID().equals(b.getItemFrameId())
                        || frame.blockPosition().equals(b.getItemFramePos()))
                    return new Object[]{ mgr, b };
            return null;
        } catch (RuntimeException | LinkageError e) {
            return null;
        }
    }

    private static void send(ServerPlayer p, VillageManager m, Building b) {
        // Each building query has its own try, so one failure leaves the others. The linked sets
        // drop positions listed twice, for example a crafting table that is also a functional
        // block, while keeping first-seen order.
        Set<BlockPos> tiles = new LinkedHashSet<>();
        try { tiles.addAll(b.getNavMeshBlocks()); } catch (RuntimeException | LinkageError ignored) {}
        Set<BlockPos> counted = new LinkedHashSet<>();
        try { counted.addAll(b.getFunctionalBlocks()); } catch (RuntimeException | LinkageError ignored) {}
        // Stations that kitchens and libraries track on their own.
        if (b instanceof KitchenBuilding k)
            try { counted.addAll(k.getCraftingTablePositions()); } catch (RuntimeException | LinkageError ignored) {}
        if (b instanceof LibraryBuilding lib)
            try { counted.addAll(lib.getEnchantingTables()); } catch (RuntimeException | LinkageError ignored) {}

        // Mines get mine notes and no spots. Other buildings with a room get their spot lists
        // keyed by enum ordinal, since the packet carries ints. With no room, both spots and
        // reasons stay empty.
        var blocks = BuildingCheck.blocks(p.serverLevel(), m, b);
        Map<Integer, List<BlockPos>> spots = new HashMap<>();
        List<String> reasons = new ArrayList<>();
        if (BuildingCheck.isMine(b)) {
            // Mines get their own notes instead of a room check.
            reasons.addAll(BuildingCheck.mineNotes());
        } else if (blocks.room() != null) {
            for (var e : blocks.room().spots().entrySet())
                spots.put(e.getKey().ordinal(), e.getValue());
            reasons.addAll(RoomCheck.reasons(blocks.room()));
        }
        // Sets are copied into lists because the codec reads positions by index. Anything past MAX
        // per list is cut on write.
        PacketDistributor.sendToPlayer(p, new Floor(BuildingCheck.name(b),
                new ArrayList<>(tiles), new ArrayList<>(counted), blocks.missed(),
                spots, reasons));
    }

    private FloorView() {}

    static final class ClientCall {
        static void floor(Floor f) { FloorOverlay.show(f); }
    }
}
