/*
 * Defines the three custom network payloads behind a Tradesman's market screen, along with their
 * byte codecs, and registers them with their handlers. A client Request or Action is moved onto
 * the main thread and checked by tradesman(), which looks for a living Tradesman NPC within 12
 * blocks. The MarketSource registered through MenuExpanderApi then carries out the action and
 * builds a View, which send() ships back as an Open payload. The Open codec writes the View field
 * by field, with every list clipped by first(), and the decoder reads the same fields in the same
 * order. On the client, ClientCall passes the decoded Open to the screen.
 */
package net.zentetra.menuexpander.market;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.villagers.core.Profession;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.zentetra.menuexpander.MenuExpander;
import net.zentetra.menuexpander.api.MarketSource;
import net.zentetra.menuexpander.api.MenuExpanderApi;
import net.zentetra.menuexpander.client.MarketScreen;

/**
 * The packets for a Tradesman's market screen, served by an optional {@link MarketSource}.
 *
 *   - {@link Request}    client to server: "open this Tradesman's market". Carries the entity id; the
 *     server bails unless the player is in range and a market source is present.
 *   - {@link Action}     client to server: one of the player's choices, handed to the source's {@code act}.
 *   - {@link Open}       server to client: the {@link MarketSource.View} snapshot, plus a one-line status from
 *     the action just made, for the screen to paint.
 *
 * Every list in the View is clipped to a fixed cap on the wire.
 */
public final class MarketPayloads {

    /** Client asks to open the market of the Tradesman with this entity id. */
    public record Request(int entity) implements CustomPacketPayload {
        /**
         * The type id is built by id(), and register() pairs it with CODEC, so both sides decode
         * this payload with the same codec.
         */
        public static final Type<Request> TYPE = new Type<>(id("market_request"));
        /**
         * The only field is the entity id, written as a VarInt, so small positive ids take one or
         * two bytes.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Request> CODEC = StreamCodec.of(
                (b, r) -> b.writeVarInt(r.entity),
                b -> new Request(b.readVarInt()));
        @Override
        public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * A player action for the market source to carry out: an {@code action} verb with up to 8 string args
     * the UI set.
     */
    public record Action(int entity, String action, List<String> args) implements CustomPacketPayload {
        public static final Type<Action> TYPE = new Type<>(id("market_action"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Action> CODEC = StreamCodec.of(
                (b, a) -> {
                    // The verb is limited to 32 characters and each argument to 128, and the
                    // reader uses the same limits.
                    b.writeVarInt(a.entity); b.writeUtf(a.action, 32);
                    // The count written is already clipped, so the loop below writes exactly as
                    // many strings as announced; a list of 10 arguments goes out as a count of 8
                    // followed by 8 strings.
                    b.writeVarInt(Math.min(8, a.args.size()));
                    for (int i = 0; i < Math.min(8, a.args.size()); i++) b.writeUtf(a.args.get(i), 128);
                },
                b -> {
                    int e = b.readVarInt(); String ac = b.readUtf(32);
                    // The reader clamps the announced count again, so a packet can never make it
                    // read more than 8 arguments.
                    int n = Math.min(8, b.readVarInt());
                    List<String> args = new ArrayList<>();
                    for (int i = 0; i < n; i++) args.add(b.readUtf(128));
                    return new Action(e, ac, args);
                });
        @Override
        public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** What the Tradesman's market shows, plus a one-line result from the action just taken. */
    public record Open(int entity, MarketSource.View view, String status, boolean success)
            implements CustomPacketPayload {
        public static final Type<Open> TYPE = new Type<>(id("market_open"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Open> CODEC = StreamCodec.of(
                (b, o) -> {
                    MarketSource.View v = o.view;
                    b.writeVarInt(o.entity);
                    // Fields are written in a fixed order that the decoder below must mirror
                    // exactly, starting with the header strings and the two permission flags.
                    b.writeUtf(v.title()); b.writeUtf(v.note()); b.writeBoolean(v.canBuy()); b.writeBoolean(v.canSell());
                    // Lots are clipped to MAX_LOTS before the count is written, so the count
                    // always matches the entries that follow.
                    var lots = first(v.lots(), MAX_LOTS);
                    b.writeVarInt(lots.size());
                    // Stacks go through OPTIONAL_STREAM_CODEC, which also accepts an empty stack.
                    for (var l : lots) { b.writeVarInt(l.id()); ItemStack.OPTIONAL_STREAM_CODEC.encode(b, l.stack());
                        b.writeVarInt(l.lot()); b.writeVarInt(l.price()); b.writeVarInt(l.left()); b.writeDouble(l.value()); }
                    var shops = first(v.shops(), MAX_SHOPS);
                    b.writeVarInt(shops.size());
                    for (var s : shops) { b.writeUtf(s.village()); b.writeUtf(s.where()); b.writeUtf(s.people());
                        // Each shop's goods are capped separately, so one View can carry up to 64
                        // shops with 24 goods strings each.
                        var goods = first(s.goods(), MAX_SHOP_GOODS);
                        b.writeVarInt(goods.size());
                        for (var g : goods) b.writeUtf(g); }
                    var dests = first(v.destinations(), MAX_DESTINATIONS);
                    b.writeVarInt(dests.size());
                    for (var d : dests) { b.writeUtf(d.id()); b.writeUtf(d.name()); }
                    var ls = first(v.listings(), MAX_LISTINGS);
                    b.writeVarInt(ls.size());
                    for (var l : ls) { b.writeVarInt(l.id()); ItemStack.OPTIONAL_STREAM_CODEC.encode(b, l.stack());
                        b.writeVarInt(l.lot()); b.writeVarInt(l.price()); b.writeVarInt(l.left()); b.writeVarInt(l.stock());
                        b.writeBoolean(l.paused()); b.writeVarInt(l.lo()); b.writeVarInt(l.hi());
                        b.writeDouble(l.value()); }
                    // The player's carried stock types are capped at 256 entries, each sent as a
                    // stack, a count and a double value.
                    var sk = first(v.stock(), MAX_CARRY_TYPES);
                    b.writeVarInt(sk.size());
                    for (var s : sk) { ItemStack.OPTIONAL_STREAM_CODEC.encode(b, s.stack());
                        b.writeVarInt(s.count()); b.writeDouble(s.value()); }
                    // Scalar totals come after all lists, then the extra block, then the status
                    // line and the success flag.
                    b.writeVarInt(v.used()); b.writeVarInt(v.allowed());
                    b.writeVarInt(v.belowPct()); b.writeVarInt(v.abovePct()); b.writeVarInt(v.emeralds());
                    writeExtra(b, v.extra());
                    b.writeUtf(o.status); b.writeBoolean(o.success);
                },
                b -> {
                    int entity = b.readVarInt();
                    String title = b.readUtf(), note = b.readUtf();
                    boolean canBuy = b.readBoolean(), canSell = b.readBoolean();
                    List<MarketSource.Lot> lots = new ArrayList<>();
                    // Java evaluates constructor arguments left to right, so the reads inside new
                    // Lot(...) happen in the same order the encoder wrote id, stack, lot, price,
                    // left and value; reordering those arguments would shift every later field.
                    int ln = Math.min(MAX_LOTS, b.readVarInt()); for (int i = 0; i < ln; i++)
                        lots.add(new MarketSource.Lot(b.readVarInt(), ItemStack.OPTIONAL_STREAM_CODEC.decode(b),
                                b.readVarInt(), b.readVarInt(), b.readVarInt(), b.readDouble()));
                    List<MarketSource.Shop> shops = new ArrayList<>();
                    int sn = Math.min(MAX_SHOPS, b.readVarInt());
                    for (int i = 0; i < sn; i++) {
                        String sv = b.readUtf(), where = b.readUtf(), people = b.readUtf();
                        List<String> goods = new ArrayList<>();
                        int gn = Math.min(MAX_SHOP_GOODS, b.readVarInt());
                        for (int j = 0; j < gn; j++) goods.add(b.readUtf());
                        shops.add(new MarketSource.Shop(sv, where, people, goods));
                    }
                    List<MarketSource.Destination> dests = new ArrayList<>();
                    int dn = Math.min(MAX_DESTINATIONS, b.readVarInt());
                    for (int i = 0; i < dn; i++) dests.add(new MarketSource.Destination(b.readUtf(), b.readUtf()));
                    // A listing adds stock, a paused flag and a lo/hi pair to the lot fields, in
                    // that order on both sides.
                    List<MarketSource.Listing> ls = new ArrayList<>();
                    int lsn = Math.min(MAX_LISTINGS, b.readVarInt());
                    for (int i = 0; i < lsn; i++)
                        ls.add(new MarketSource.Listing(b.readVarInt(), ItemStack.OPTIONAL_STREAM_CODEC.decode(b),
                                b.readVarInt(), b.readVarInt(), b.readVarInt(), b.readVarInt(), b.readBoolean(),
                                b.readVarInt(), b.readVarInt(), b.readDouble()));
                    List<MarketSource.Stock> st = new ArrayList<>();
                    int stn = Math.min(MAX_CARRY_TYPES, b.readVarInt());
                    for (int i = 0; i < stn; i++)
                        st.add(new MarketSource.Stock(ItemStack.OPTIONAL_STREAM_CODEC.decode(b),
                                b.readVarInt(), b.readDouble()));
                    int used = b.readVarInt(), allowed = b.readVarInt();
                    int below = b.readVarInt(), above = b.readVarInt(), em = b.readVarInt();
                    // readExtra(b) is the last constructor argument, so it runs after the emeralds
                    // count is read, matching writeExtra coming after writeVarInt(v.emeralds()).
                    var view = new MarketSource.View(title, note, canBuy, canSell, lots, shops, dests,
                            ls, st, used, allowed, below, above, em, readExtra(b));
                    // Status and success are the final two fields of the packet.
                    return new Open(entity, view, b.readUtf(), b.readBoolean());
                });
        @Override
        public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** The market extras -- see MarketSource.Extra. A null extra is sent as {@code Extra.NONE}. */
    private static void writeExtra(RegistryFriendlyByteBuf b, MarketSource.Extra x) {
        // A null extra is replaced by NONE, so the reader always finds a complete block, and
        // readExtra never returns null.
        var e = x == null ? MarketSource.Extra.NONE : x;
        b.writeUtf(e.village());
        b.writeBoolean(e.wantedOn());
        // The wanted list and the player's own list use one format through writeWanted, so
        // readWanted can decode both.
        writeWanted(b, e.wanted());
        writeWanted(b, e.mine());
        b.writeVarInt(e.wantedUsed()); b.writeVarInt(e.wantedAllowed());
        b.writeVarInt(e.feePct()); b.writeVarInt(e.wantedDays());
        var q = e.quote();
        // A presence flag comes before the optional quote; the reader builds a Quote only when the
        // flag is true and otherwise leaves it null.
        b.writeBoolean(q != null);
        if (q != null) { b.writeUtf(q.item()); b.writeUtf(q.ench()); b.writeVarInt(q.level());
            b.writeDouble(q.value()); b.writeUtf(q.problem()); }
        // Enchanted keys are capped at 512 strings.
        var en = first(e.enchanted(), MAX_ENCHANTED);
        b.writeVarInt(en.size()); for (var k : en) b.writeUtf(k);
    }

    private static MarketSource.Extra readExtra(RegistryFriendlyByteBuf b) {
        String village = b.readUtf();
        boolean on = b.readBoolean();
        var wanted = readWanted(b);
        var mine = readWanted(b);
        // These four VarInts are read in the order writeExtra wrote them: used, allowed, fee
        // percent, days.
        int used = b.readVarInt(), allowed = b.readVarInt(), fee = b.readVarInt(), days = b.readVarInt();
        MarketSource.Quote q = null;
        if (b.readBoolean()) q = new MarketSource.Quote(b.readUtf(), b.readUtf(), b.readVarInt(),
                b.readDouble(), b.readUtf());
        List<String> en = new ArrayList<>();
        int n = Math.min(MAX_ENCHANTED, b.readVarInt());
        for (int i = 0; i < n; i++) en.add(b.readUtf());
        return new MarketSource.Extra(village, on, wanted, mine, used, allowed, fee, days, q, en);
    }

    /**
     * Each wanted entry is written as eleven fields in the order its record constructor takes
     * them, which readWanted relies on.
     */
    private static void writeWanted(RegistryFriendlyByteBuf b, List<MarketSource.Wanted> all) {
        var ws = first(all, MAX_WANTED);
        b.writeVarInt(ws.size());
        for (var w : ws) { b.writeVarInt(w.id()); ItemStack.OPTIONAL_STREAM_CODEC.encode(b, w.stack());
            b.writeUtf(w.asks()); b.writeVarInt(w.lot()); b.writeVarInt(w.price()); b.writeVarInt(w.lots());
            b.writeUtf(w.village()); b.writeUtf(w.where()); b.writeVarInt(w.daysLeft());
            // have is shifted up by one, so a value of -1 goes out as 0 and the VarInt stays at
            // one byte instead of five for a negative number.
            b.writeVarInt(w.have() + 1); b.writeDouble(w.value()); }
    }

    private static List<MarketSource.Wanted> readWanted(RegistryFriendlyByteBuf b) {
        List<MarketSource.Wanted> out = new ArrayList<>();
        int n = Math.min(MAX_WANTED, b.readVarInt());
        for (int i = 0; i < n; i++)
            out.add(new MarketSource.Wanted(b.readVarInt(), ItemStack.OPTIONAL_STREAM_CODEC.decode(b),
                    b.readUtf(), b.readVarInt(), b.readVarInt(), b.readVarInt(), b.readUtf(), b.readUtf(),
                    b.readVarInt(), b.readVarInt() - 1, b.readDouble()));
        return out;
    }

    // Caps on how many entries of each list go over the wire.
    private static final int MAX_LOTS = 128, MAX_SHOPS = 64, MAX_SHOP_GOODS = 24;
    /**
     * The reader clamps each announced count with the same constant the writer used.
     */
    private static final int MAX_LISTINGS = 64, MAX_CARRY_TYPES = 256;
    private static final int MAX_DESTINATIONS = 32;
    private static final int MAX_WANTED = 128, MAX_ENCHANTED = 512;

    /**
     * All three payload types share this namespace, and only the path differs.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("zentetra_menu_expander", path);
    }

    /** A list's first {@code n} entries, never a giant copy for the wire. */
    static <T> List<T> first(List<T> list, int n) {
        // Returns an empty list for null, the list itself when it is within the cap, and otherwise
        // a subList view; for example, 200 lots with a cap of 128 give subList(0, 128) without
        // copying.
        return list == null ? List.of() : list.size() <= n ? list : list.subList(0, n);
    }

    public static void register(PayloadRegistrar registrar) {
        // enqueueWork runs each handler on the main thread, where the entity lookups and
        // MarketSource calls below access the world.
        registrar.playToServer(Request.TYPE, Request.CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> onRequest(payload, ctx)));
        registrar.playToServer(Action.TYPE, Action.CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> onAction(payload, ctx)));
        // The client handler goes through ClientCall rather than naming MarketScreen here, so the
        // screen class is referenced only from that nested class.
        registrar.playToClient(Open.TYPE, Open.CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> ClientCall.open(payload)));
    }

    /** The named tradesman in the player's world, or null if gone or out of reach. */
    private static net.minecraft.world.entity.Entity tradesman(ServerPlayer player, int entityId) {
        // Only the player's own level is searched, so an id from another level gives null here.
        var entity = player.serverLevel().getEntity(entityId);
        if (!(entity instanceof NpcEntity npc) || !npc.isAlive()) return null;
        // Squared distance is compared with 144, which means 12 blocks; a Tradesman 10 blocks away
        // gives 100 and passes, while one 13 blocks away gives 169 and is rejected.
        if (npc.distanceToSqr(player) > 12 * 12) return null;
        // Any NPC whose profession is not TRADESMAN is treated the same as a missing entity.
        return npc.getProfession() == Profession.TRADESMAN ? entity : null;
    }

    private static void onRequest(Request request, IPayloadContext ctx) {
        // A packet whose context player is not a ServerPlayer is ignored.
        if (!(ctx.player() instanceof ServerPlayer player)) return;
        var entity = tradesman(player, request.entity);
        var src = MenuExpanderApi.market();
        // A missing or distant Tradesman is dropped without a message, but a missing market source
        // sends the player an explanation.
        if (entity == null) return;
        if (src == null) {
            player.sendSystemMessage(Component.literal("The village market needs ZenteTra Additions on the server."));
            return;
        }
        // A plain open has no action result yet, so it sends an empty status with success set to
        // true.
        send(player, entity, src, "", true);
    }

    private static void onAction(Action action, IPayloadContext ctx) {
        if (!(ctx.player() instanceof ServerPlayer player)) return;
        var entity = tradesman(player, action.entity);
        var src = MenuExpanderApi.market();
        // Unlike onRequest, a missing source is dropped here without telling the player.
        if (entity == null || src == null) return;
        MarketSource.Result result;
        try {
            result = src.act(player, entity, action.action, action.args);
        } catch (RuntimeException | LinkageError err) {
            MenuExpander.LOG.warn("Market action failed: {}", err.toString());
            result = new MarketSource.Result(false, "That didn't work.");
        }
        // Always re-send the fresh view so the screen reconciles to what actually landed.
        send(player, entity, src, result == null ? "" : result.message(),
                result != null && result.success());
    }

    /**
     * Builds the View and sends it as an Open to this one player, or sends a chat message instead
     * when no view is available.
     */
    private static void send(ServerPlayer player, net.minecraft.world.entity.Entity entity,
                             MarketSource src, String status, boolean success) {
        MarketSource.View view;
        try {
            // A view that throws is treated the same as a null view: no Open is sent and the
            // player is told the market is switched off.
            view = src.view(player, entity);
        } catch (RuntimeException | LinkageError err) {
            MenuExpander.LOG.warn("Market view failed: {}", err.toString());
            view = null;
        }
        if (view == null) {
            player.sendSystemMessage(Component.literal("This Tradesman's P2P Market is switched off (its settings page)."));
            return;
        }
        // A null status is sent as an empty string, so the encoder always has a string for
        // writeUtf.
        PacketDistributor.sendToPlayer(player,
                new Open(entity.getId(), view, status == null ? "" : status, success));
    }

    /**
     * The private constructor stops instantiation, since the class holds only static members and
     * nested types.
     */
    private MarketPayloads() {}

    /**
     * Client-only opener, kept in its own class so {@link MarketScreen} is only loaded when the
     * play-to-client payload handler runs.
     */
    static final class ClientCall {
        /**
         * Hands the whole decoded payload to MarketScreen.show.
         */
        static void open(Open o) { MarketScreen.show(o); }
    }
}
