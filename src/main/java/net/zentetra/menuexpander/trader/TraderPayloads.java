/*
 * Carries the trader deal screen's network traffic between client and server. Client requests
 * (check, open, buy, vanilla, ledger) run on the main thread through enqueueWork. Each one
 * resolves the entity id to a nearby live trader, then asks the registered TraderStock providers
 * in order for a view or ledger. The server replies with Open, Sells or LedgerOpen, which
 * ClientCall passes to the client screens. Right-clicking a wandering trader sends Open directly
 * when some stock offers a view, and cancels the vanilla interaction. Nothing is cached between
 * requests, so every reply reflects the stocks' current answers.
 */
package net.zentetra.menuexpander.trader;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.zentetra.menuexpander.info.InfoPayloads;

/**
 * Holds only static members; the private constructor near the end keeps it from being
 * instantiated.
 */
public final class TraderPayloads {

    /**
     * Every handler defers through enqueueWork so entity and world access happens on the main
     * thread, not the network thread. Server-bound payloads go to the on* methods below, and
     * client-bound ones go to ClientCall.
     */
    public static void register(PayloadRegistrar r) {
        r.playToServer(Request.TYPE, Request.CODEC, (p, ctx) -> ctx.enqueueWork(() -> TraderPayloads.onRequest(p, ctx)));
        r.playToServer(Check.TYPE, Check.CODEC, (p, ctx) -> ctx.enqueueWork(() -> TraderPayloads.onCheck(p, ctx)));
        r.playToClient(Sells.TYPE, Sells.CODEC, (p, ctx) -> ctx.enqueueWork(() -> ClientCall.sells(p)));
        r.playToServer(Buy.TYPE, Buy.CODEC, (p, ctx) -> ctx.enqueueWork(() -> TraderPayloads.onBuy(p, ctx)));
        r.playToServer(Vanilla.TYPE, Vanilla.CODEC, (p, ctx) -> ctx.enqueueWork(() -> TraderPayloads.onVanilla(p, ctx)));
        r.playToClient(Open.TYPE, Open.CODEC, (p, ctx) -> ctx.enqueueWork(() -> ClientCall.open(p)));
        r.playToServer(LedgerRequest.TYPE, LedgerRequest.CODEC, (p, ctx) -> ctx.enqueueWork(() -> TraderPayloads.onLedger(p, ctx)));
        r.playToClient(LedgerOpen.TYPE, LedgerOpen.CODEC, (p, ctx) -> ctx.enqueueWork(() -> ClientCall.ledger(p)));
    }

    /**
     * Builds a full ledger only to test it for null, so this costs as much as producing the
     * ledger.
     */
    private static boolean hasLedger(ServerPlayer p, net.minecraft.world.entity.Entity trader) {
        return ledger(p, trader) != null;
    }

    /**
     * The first stock that returns a non-null ledger wins, in the order traderStocks() yields
     * them. A stock that throws a RuntimeException or LinkageError is logged and skipped, so one
     * failing provider cannot hide later ones. Returns null when no stock answers.
     */
    private static net.zentetra.menuexpander.api.TraderStock.Ledger ledger(ServerPlayer p, net.minecraft.world.entity.Entity trader) {
        for (net.zentetra.menuexpander.api.TraderStock s : net.zentetra.menuexpander.api.MenuExpanderApi.traderStocks()) {
            try {
                var l = s.ledger(p, trader);
                if (l == null) continue;
                return l;
            } catch (RuntimeException | LinkageError err) {
                net.zentetra.menuexpander.MenuExpander.LOG.warn("Trader ledger failed: {}", err.toString());
            }
        }
        return null;
    }

    /**
     * Ignores ids that fail the trader() checks. Otherwise it always answers, using a placeholder
     * ledger with no entries when no stock supplies one. The merchant flag is true only for a
     * VisitorEntity.
     */
    private static void onLedger(LedgerRequest q, IPayloadContext ctx) {
        if (!(ctx.player() instanceof ServerPlayer p)) return;
        net.minecraft.world.entity.Entity t = trader(p, q.entity());
        if (t == null) return;
        var l = ledger(p, t);
        if (l == null) l = new net.zentetra.menuexpander.api.TraderStock.Ledger(
                "Ledger", "There's nothing in the ledger for you here.", java.util.List.of());
        PacketDistributor.sendToPlayer(p, new LedgerOpen(t.getId(), t instanceof com.alex.test.entity.visitor.VisitorEntity, l));
    }

    // --- open on right-click ---
    public static void onInteract(PlayerInteractEvent.EntityInteract e) {
        // Takes over only server-side, main-hand clicks on a wandering trader; a sneaking player
        // keeps the vanilla interaction.
        if (!(e.getEntity() instanceof ServerPlayer p)) return;
        if (!(e.getTarget() instanceof WanderingTrader trader)) return;
        if (e.getHand() != InteractionHand.MAIN_HAND) return;
        if (p.isShiftKeyDown()) return;
        // A held item leaves the click to vanilla unless the trader has NoAI set.
        if (!p.getMainHandItem().isEmpty() && !trader.isNoAi()) return;

        Found f = find(p, trader);
        if (f == null) return; // nothing the player may buy → vanilla behaviour
        // Cancelling with a SUCCESS result stops vanilla from also handling the click, so the
        // trade GUI does not open alongside the deal screen.
        e.setCanceled(true);
        e.setCancellationResult(InteractionResult.SUCCESS);
        // merchant is false because the target is a WanderingTrader. The empty status and
        // success=true mark a fresh open rather than a purchase result.
        PacketDistributor.sendToPlayer(p, new Open(trader.getId(), false, hasLedger(p, trader), f.view, "", true));
    }

    /**
     * Like ledger(), the first stock with a non-null view wins and a throwing stock is logged and
     * skipped. Pairing the view with its stock lets onBuy send the purchase to the same provider
     * that produced the view.
     */
    private static Found find(ServerPlayer p, net.minecraft.world.entity.Entity trader) {
        for (net.zentetra.menuexpander.api.TraderStock s : net.zentetra.menuexpander.api.MenuExpanderApi.traderStocks()) {
            try {
                var v = s.view(p, trader);
                if (v == null) continue;
                return new Found(s, v);
            } catch (RuntimeException | LinkageError err) {
                net.zentetra.menuexpander.MenuExpander.LOG.warn("Trader stock failed: {}", err.toString());
            }
        }
        return null;
    }

    /**
     * Rejects an id that resolves to nothing, to a dead entity, or to one farther than 10 blocks
     * (squared distance 100). It also rejects anything other than a WanderingTrader or
     * VisitorEntity. Every handler below goes through this check before acting.
     */
    private static net.minecraft.world.entity.Entity trader(ServerPlayer p, int id) {
        net.minecraft.world.entity.Entity e = p.serverLevel().getEntity(id);
        if (e == null || !e.isAlive() || e.distanceToSqr(p) > 100) return null;
        return e instanceof WanderingTrader || e instanceof com.alex.test.entity.visitor.VisitorEntity ? e : null;
    }

    /**
     * Always replies with the requested id, even when the entity is rejected; in that case both
     * flags are false. sells needs a view with at least one lot, so a stock whose view is empty
     * counts as not selling here, although onInteract would still open that view.
     */
    private static void onCheck(Check q, IPayloadContext ctx) {
        if (!(ctx.player() instanceof ServerPlayer p)) return;
        var t = trader(p, q.entity());
        Found f = t == null ? null : find(p, t);
        PacketDistributor.sendToPlayer(p, new Sells(q.entity(), f != null && !f.view.lots().isEmpty(), t != null && hasLedger(p, t)));
    }

    /** A trader stock plus the view it gave. */
    private record Found(net.zentetra.menuexpander.api.TraderStock stock, net.zentetra.menuexpander.api.TraderStock.View view) {}

    /**
     * Unlike onInteract, this opens the screen even when no stock answers. It substitutes a
     * placeholder view with progress -1, no lots and a note explaining who may buy.
     */
    private static void onRequest(Request q, IPayloadContext ctx) {
        if (!(ctx.player() instanceof ServerPlayer p)) return;
        net.minecraft.world.entity.Entity t = trader(p, q.entity());
        if (t == null) return;
        Found f = find(p, t);
        var v = f != null ? f.view : new net.zentetra.menuexpander.api.TraderStock.View(
                "Nothing to buy", "", -1,
                "Supplies are only sold to the village's own players (owner, officers and friends), inside the village, while its \"Traders sell supplies here\" rule is on (Mayor > More rules).", List.of());
        PacketDistributor.sendToPlayer(p, new Open(t.getId(), t instanceof com.alex.test.entity.visitor.VisitorEntity, hasLedger(p, t), v, "", true));
    }

    /**
     * Looks the stock up again instead of trusting the client's earlier view, so the lot index is
     * applied to whatever stock answers now.
     */
    private static void onBuy(Buy q, IPayloadContext ctx) {
        if (!(ctx.player() instanceof ServerPlayer p)) return;
        net.minecraft.world.entity.Entity t = trader(p, q.entity());
        if (t == null) return;
        Found f = find(p, t);
        if (f == null) return;
        net.zentetra.menuexpander.api.TraderStock.Result last = null;
        int bought = 0;
        // times is clamped to 1..64: 0 or a negative number gives one attempt, and 200 gives 64.
        // The loop stops at the first null or failed result.
        for (int n = 0; n < Math.max(1, Math.min(q.times(), 64)); n++) {
            try {
                last = f.stock.buy(p, t, q.index());
            } catch (RuntimeException | LinkageError err) {
                // Turns a throwing buy into a failed Result, so the loop stops and the player
                // still sees a message.
                last = new net.zentetra.menuexpander.api.TraderStock.Result(false, "Couldn't buy that: " + err.getMessage());
            }
            if (last == null || !last.success()) break;
            bought++;
        }
        // The view is rebuilt after buying so prices and stock left reflect the purchases. If the
        // stock now returns null, the view from before the purchase is reused.
        var v = f.stock.view(p, t);
        if (v == null) v = f.view;
        String msg = last == null ? "" : last.message() == null ? "" : last.message();
        // Example: five successes then a failure give "Bought 5 times. " plus the failure text.
        // One success then a failure gets no prefix. If all attempts succeed, only the last
        // success message is shown.
        if (bought > 1 && last != null && !last.success()) msg = "Bought " + bought + " times. " + msg;
        // success is true when at least one purchase went through, even if a later attempt failed.
        PacketDistributor.sendToPlayer(p, new Open(t.getId(),
                t instanceof com.alex.test.entity.visitor.VisitorEntity, hasLedger(p, t), v, msg, bought > 0));
    }

    /** The vanilla trading screen (wandering traders only). */
    private static void onVanilla(Vanilla q, IPayloadContext ctx) {
        if (!(ctx.player() instanceof ServerPlayer p)) return;
        // Refuses a VisitorEntity, a rejected id, or a wandering trader already trading with
        // someone.
        if (!(trader(p, q.entity()) instanceof WanderingTrader w) || w.isTrading()) return;
        if (w.getOffers().isEmpty()) {
            p.sendSystemMessage(net.minecraft.network.chat.Component.literal("This trader has nothing else to trade.")
                    .withStyle(net.minecraft.ChatFormatting.YELLOW));
            return;
        }
        // Setting the trading player first makes isTrading() true, so a second request for this
        // trader is refused above while the screen is open. The screen is opened with merchant
        // level 1.
        w.setTradingPlayer(p);
        w.openTradingScreen(p, w.getDisplayName(), 1);
    }

    /** Client → server: open the deal screen for a trader. */
    public record Request(int entity) implements CustomPacketPayload {
        /**
         * Payload ids come from id(), so each one sits under the shared namespace; the trader is
         * identified only by its entity id as a VarInt.
         */
        public static final CustomPacketPayload.Type<Request> TYPE =
                new CustomPacketPayload.Type<>(id("trader_request"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Request> CODEC = StreamCodec.of(
                (b, q) -> b.writeVarInt(q.entity), b -> new Request(b.readVarInt()));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Client → server: does this trader sell supplies? */
    public record Check(int entity) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Check> TYPE =
                new CustomPacketPayload.Type<>(id("trader_check"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Check> CODEC = StreamCodec.of(
                (b, q) -> b.writeVarInt(q.entity), b -> new Check(b.readVarInt()));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Server → client: whether the trader sells, and whether it keeps a ledger. */
    public record Sells(int entity, boolean sells, boolean ledger) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Sells> TYPE =
                new CustomPacketPayload.Type<>(id("trader_sells"));
        /**
         * Writes the id and then the two flags, and the decoder reads them back in that same
         * order.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Sells> CODEC = StreamCodec.of(
                (b, q) -> {
                    b.writeVarInt(q.entity);
                    b.writeBoolean(q.sells);
                    b.writeBoolean(q.ledger);
                }, b -> new Sells(b.readVarInt(), b.readBoolean(), b.readBoolean()));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Client → server: request the ledger for this trader. */
    public record LedgerRequest(int entity) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<LedgerRequest> TYPE =
                new CustomPacketPayload.Type<>(id("trader_ledger_request"));
        /**
         * Same single-VarInt layout as Request and Check; only the payload type differs.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, LedgerRequest> CODEC = StreamCodec.of(
                (b, q) -> b.writeVarInt(q.entity), b -> new LedgerRequest(b.readVarInt()));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Server → client: the ledger for this trader. */
    public record LedgerOpen(int entity, boolean merchant,
                             net.zentetra.menuexpander.api.TraderStock.Ledger ledger)
            implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<LedgerOpen> TYPE =
                new CustomPacketPayload.Type<>(id("trader_ledger"));

        /**
         * Layout: id, merchant, title, summary, entry count, then per entry the icon, heading,
         * amount, line count and lines.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, LedgerOpen> CODEC = StreamCodec.of(
                (b, o) -> {
                    b.writeVarInt(o.entity);
                    b.writeBoolean(o.merchant);
                    b.writeUtf(o.ledger.title());
                    b.writeUtf(o.ledger.summary());
                    // The decoder reads at most 64 entries and 16 lines per entry, matching the
                    // limits passed to InfoPayloads.first here.
                    var entries = InfoPayloads.first(o.ledger.entries(), 64);
                    b.writeVarInt(entries.size());
                    for (var en : entries) {
                        // A null icon is sent as an empty stack and a null amount as "". On decode
                        // the amount stays "" and is not turned back into null.
                        net.minecraft.world.item.ItemStack.OPTIONAL_STREAM_CODEC.encode(b,
                                en.icon() == null ? net.minecraft.world.item.ItemStack.EMPTY : en.icon());
                        b.writeUtf(en.heading());
                        b.writeUtf(en.amount() == null ? "" : en.amount());
                        var lines = InfoPayloads.first(en.lines(), 16);
                        b.writeVarInt(lines.size());
                        for (String l : lines) b.writeUtf(l);
                    }
                },
                b -> {
                    int e = b.readVarInt();
                    boolean m = b.readBoolean();
                    var title = b.readUtf();
                    var summary = b.readUtf();
                    int n = Math.min(b.readVarInt(), 64);
                    var entries = new java.util.ArrayList<net.zentetra.menuexpander.api.TraderStock.Entry>();
                    for (int i = 0; i < n; i++) {
                        var icon = net.minecraft.world.item.ItemStack.OPTIONAL_STREAM_CODEC.decode(b);
                        var heading = b.readUtf();
                        var amount = b.readUtf();
                        int k = Math.min(b.readVarInt(), 16);
                        var lines = new java.util.ArrayList<String>();
                        for (int j = 0; j < k; j++) lines.add(b.readUtf());
                        entries.add(new net.zentetra.menuexpander.api.TraderStock.Entry(icon, heading, amount, lines));
                    }
                    return new LedgerOpen(e, m, new net.zentetra.menuexpander.api.TraderStock.Ledger(title, summary, entries));
                });

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Client → server: buy a lot, up to 64 times. */
    public record Buy(int entity, int index, int times) implements CustomPacketPayload {
        /**
         * entity, index and times are sent as three VarInts; onBuy clamps times on arrival.
         */
        public static final CustomPacketPayload.Type<Buy> TYPE =
                new CustomPacketPayload.Type<>(id("trader_buy"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Buy> CODEC = StreamCodec.of(
                (b, q) -> {
                    b.writeVarInt(q.entity);
                    b.writeVarInt(q.index);
                    b.writeVarInt(q.times);
                }, b -> new Buy(b.readVarInt(), b.readVarInt(), b.readVarInt()));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Client → server: open the vanilla trading screen. */
    public record Vanilla(int entity) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Vanilla> TYPE =
                new CustomPacketPayload.Type<>(id("trader_vanilla"));
        /**
         * Only the entity id is sent; onVanilla decides whether a vanilla trade screen can open.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Vanilla> CODEC = StreamCodec.of(
                (b, q) -> b.writeVarInt(q.entity), b -> new Vanilla(b.readVarInt()));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Server → client: the deal screen to show (also for status text after a buy). */
    public record Open(int entity, boolean merchant, boolean ledger,
                       net.zentetra.menuexpander.api.TraderStock.View view,
                       String status, boolean success) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Open> TYPE =
                new CustomPacketPayload.Type<>(id("trader_open"));

        /**
         * Field order here must match the decoder below exactly, because the buffer carries no
         * field names.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Open> CODEC = StreamCodec.of(
                (b, o) -> {
                    b.writeVarInt(o.entity);
                    b.writeBoolean(o.merchant);
                    b.writeBoolean(o.ledger);
                    b.writeUtf(o.view.title());
                    b.writeUtf(o.view.level());
                    // progress is shifted by one so the placeholder -1 travels as 0, and the
                    // decoder subtracts 1 again. Example: -1 is written as 0 and read back as -1.
                    // A negative VarInt would take five bytes.
                    b.writeVarInt(o.view.progress() + 1);
                    b.writeUtf(o.view.note());
                    // The decoder reads at most 256 lots and 24 detail lines, matching these
                    // limits.
                    var lots = InfoPayloads.first(o.view.lots(), 256);
                    b.writeVarInt(lots.size());
                    for (var l : lots) {
                        net.minecraft.world.item.ItemStack.OPTIONAL_STREAM_CODEC.encode(b, l.stack());
                        b.writeVarInt(l.price());
                        // left uses the same +1 shift as progress, so -1 survives the round trip.
                        b.writeVarInt(l.left() + 1);
                        // A null reason is sent as "", and the decoder turns "" back into null.
                        b.writeUtf(l.reason() == null ? "" : l.reason());
                        b.writeBoolean(l.rare());
                    }
                    var details = InfoPayloads.first(o.view.details(), 24);
                    b.writeVarInt(details.size());
                    for (String d : details) b.writeUtf(d);
                    b.writeUtf(o.status);
                    b.writeBoolean(o.success);
                },
                b -> {
                    int e = b.readVarInt();
                    boolean m = b.readBoolean();
                    boolean hasLedger = b.readBoolean();
                    var title = b.readUtf();
                    var level = b.readUtf();
                    int progress = b.readVarInt() - 1;
                    var note = b.readUtf();
                    int n = Math.min(b.readVarInt(), 256);
                    var lots = new java.util.ArrayList<net.zentetra.menuexpander.api.TraderStock.Lot>();
                    for (int i = 0; i < n; i++) {
                        var s = net.minecraft.world.item.ItemStack.OPTIONAL_STREAM_CODEC.decode(b);
                        int price = b.readVarInt();
                        int left = b.readVarInt() - 1;
                        String reason = b.readUtf();
                        lots.add(new net.zentetra.menuexpander.api.TraderStock.Lot(
                                s, price, left, reason.isEmpty() ? null : reason, b.readBoolean()));
                    }
                    int k = Math.min(b.readVarInt(), 24);
                    var details = new java.util.ArrayList<String>();
                    for (int i = 0; i < k; i++) details.add(b.readUtf());
                    // The status string and the success flag are read in argument order after the
                    // details, matching the encoder's last two writes.
                    return new Open(e, m, hasLedger, new net.zentetra.menuexpander.api.TraderStock.View(
                            title, level, progress, note, lots, details), b.readUtf(), b.readBoolean());
                });

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Runs on the client through enqueueWork, and passes each decoded server payload to the
     * matching client screen or tab.
     */
    static final class ClientCall {
        static void open(Open o) {
            net.zentetra.menuexpander.client.TraderScreen.show(o);
        }

        static void ledger(LedgerOpen o) {
            net.zentetra.menuexpander.client.LedgerScreen.show(o);
        }

        static void sells(Sells q) {
            // Passes the entity id with both flags, so the tab can match the reply to the trader
            // it asked about.
            net.zentetra.menuexpander.client.MerchantBuyTab.sells(q.entity(), q.sells(), q.ledger());
        }
    }

    private TraderPayloads() {}

    /**
     * Every payload type is registered under this namespace, so each path passed in must be unique
     * among the payloads above.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("zentetra_menu_expander", path);
    }
}
