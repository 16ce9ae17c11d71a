/*
 * Defines the packets for inspecting a villager or a building, and the server handlers that answer
 * them. A client sends WhyRequest with an entity id or CheckRequest with a village and building
 * UUID. register routes each request to onWhy or onCheck on the main thread; these check how close
 * the player is, run WorkCheck or BuildingCheck, and reply with Why followed by Trees, or with
 * Check. Every codec caps list lengths on both write and read, through first and Math.min. An
 * oversized list is therefore cut short, and a large count from the other side can't drive the
 * reader past the cap. Client-bound packets go through ClientCall to the client screens.
 */
package net.zentetra.menuexpander.info;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.VillageManager;
import com.alex.test.village.building.Building;
import com.alex.test.village.villagers.core.Profession;
import com.alex.test.village.villagers.core.ProfessionSkill;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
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
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.zentetra.menuexpander.MenuExpander;
import net.zentetra.menuexpander.api.MenuExpanderApi;
import net.zentetra.menuexpander.api.SkillTreeSource;
import net.zentetra.menuexpander.client.BuildingCheckScreen;
import net.zentetra.menuexpander.client.SkillTreeClient;
import net.zentetra.menuexpander.client.VillagerWhy;
import net.zentetra.menuexpander.village.VillageRules;

/**
 * Click-to-inspect over the wire. The explanations are produced on the server by
 * WorkCheck/BuildingCheck; only these small records and their codecs cross the link,
 * and the handlers and codecs bound what a client can ask for or send.
 */
public final class InfoPayloads {

    /**
     * Every payload id lives under the zentetra_menu_expander namespace. Both sides build the
     * same ids here, so the channels match.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("zentetra_menu_expander", path);
    }

    /** At most max elements of all, in iteration order; empty for null. */
    public static <T> List<T> first(Collection<T> all, int max) {
        if (all == null) return List.of();
        // The list is presized to the smaller of size and max, so a huge input doesn't allocate a
        // huge array. For example, size 1000 with max 64 gives capacity 64. max must not be
        // negative, or the ArrayList constructor throws; every caller here passes a positive
        // constant.
        List<T> out = new ArrayList<>(Math.min(all.size(), max));
        for (T t : all) {
            // The check runs before the add, so exactly min(size, max) elements are kept, and the
            // input collection is only read.
            if (out.size() >= max) break;
            out.add(t);
        }
        return out;
    }

    /**
     * Registers two server-bound requests and four client-bound replies. Every handler defers
     * through enqueueWork, so it runs on the main thread rather than the network thread, where
     * touching the level or screens is allowed.
     */
    public static void register(PayloadRegistrar r) {
        r.playToServer(WhyRequest.TYPE, WhyRequest.CODEC, (p, ctx) -> ctx.enqueueWork(() -> onWhy(p, ctx)));
        r.playToClient(Why.TYPE, Why.CODEC, (p, ctx) -> ctx.enqueueWork(() -> ClientCall.why(p)));
        r.playToServer(CheckRequest.TYPE, CheckRequest.CODEC, (p, ctx) -> ctx.enqueueWork(() -> onCheck(p, ctx)));
        r.playToClient(Check.TYPE, Check.CODEC, (p, ctx) -> ctx.enqueueWork(() -> ClientCall.check(p)));
        r.playToClient(Page.TYPE, Page.CODEC, (p, ctx) -> ctx.enqueueWork(() -> ClientCall.page(p)));
        r.playToClient(Trees.TYPE, Trees.CODEC, (p, ctx) -> ctx.enqueueWork(() -> ClientCall.trees(p)));
    }

    private static void onWhy(WhyRequest q, IPayloadContext ctx) {
        // Anything not sent by a ServerPlayer is dropped, so the level lookup and distance check
        // below always have a player.
        if (!(ctx.player() instanceof ServerPlayer p)) return;
        // q.entity() comes straight from the client. If no entity with that id is loaded in the
        // player's level, the lookup gives null and the instanceof test below rejects it.
        Entity e = p.serverLevel().getEntity(q.entity());
        // Only explain a villager within 32 blocks of the player.
        if (!(e instanceof NpcEntity npc) || npc.distanceToSqr(p) > 32 * 32) return;

        WorkCheck.Result r;
        // Any RuntimeException or LinkageError from WorkCheck becomes a grey fallback result that
        // carries the error text. The client still gets a Why reply instead of silence.
        try {
            r = WorkCheck.explain(p.serverLevel(), npc);
        } catch (RuntimeException | LinkageError err) {
            MenuExpander.LOG.warn("Villager check failed: {}", err.toString());
            r = new WorkCheck.Result("Couldn't check this villager", WorkCheck.GREY,
                    List.of(err.toString()));
        }
        // The reply echoes the requested entity id so the client can tie it to the villager it
        // asked about. The skill trees follow as a separate packet.
        PacketDistributor.sendToPlayer(p, new Why(q.entity(), r.headline(), r.color(), r.details()));
        sendTrees(p, npc, q.entity());
    }

    private static void onCheck(CheckRequest q, IPayloadContext ctx) {
        if (!(ctx.player() instanceof ServerPlayer p)) return;
        // The village UUID is also client-supplied. A null manager means it is unknown, and the
        // level comparison rejects a village in another dimension.
        VillageManager mgr = VillageRules.village(p.server, q.village());
        if (mgr == null || mgr.getLevel() != p.level()) return;
        // Know the place: standing in the village or near its Bell.
        BlockPos bell = mgr.getBellPos();
        // The bell radius is compared as a squared distance against 16384. A player 100 blocks
        // from the bell passes even when outside the village; at 129 blocks they fail. With no
        // bell, only standing inside the village counts.
        if (!mgr.contains(p.blockPosition())
                && (bell == null || bell.distSqr(p.blockPosition()) > 128 * 128)) return;

        Building b = mgr.getBuilding(q.building());
        if (b == null) { // frame ids
            // The loop never breaks. If several buildings share this item frame id, the last one
            // in iteration order is used.
            for (Building x : mgr.getBuildings()) {
                if (q.building().equals(x.getItemFrameId())) b = x;
            }
        }
        // Neither a building id nor a frame id matched, so nothing is sent back.
        if (b == null) return;

        List<BuildingCheck.Line> lines;
        // As with villagers, a failed check is reported as a single red line rather than left
        // unanswered.
        try {
            lines = BuildingCheck.check(p.serverLevel(), mgr, b);
        } catch (RuntimeException | LinkageError err) {
            MenuExpander.LOG.warn("Building check failed: {}", err.toString());
            lines = List.of(new BuildingCheck.Line(
                    "Couldn't check this building: " + err, WorkCheck.RED));
        }
        // The title comes from BuildingCheck.name; ClientCall.check adds the "Check: " prefix on
        // the client side.
        PacketDistributor.sendToPlayer(p, new Check(BuildingCheck.name(b), lines));
    }

    /** Sends the skill trees of the villager's professions, server → client. */
    private static void sendTrees(ServerPlayer p, NpcEntity npc, int entity) {
        // With no registered sources the method returns before sending, so no Trees packet is sent
        // at all, not even an empty one.
        List<SkillTreeSource> sources = MenuExpanderApi.skillTreeSources();
        if (sources.isEmpty()) return;
        // Insertion order puts the main profession first. Skills of the same profession collapse
        // into one entry.
        Set<Profession> jobs = new LinkedHashSet<>();
        // If reading professions throws part way through, whatever was gathered so far is still
        // used.
        try {
            if (npc.getProfession() != null) jobs.add(npc.getProfession());
            for (ProfessionSkill s : npc.getProfessionSkills()) jobs.add(s.profession());
        } catch (RuntimeException | LinkageError ignored) { }

        // For each profession, the first source to return a non-null tree wins, thanks to the
        // break. A source that throws is logged and the next one is tried. A profession no source
        // answers for is left out of the map.
        Map<String, SkillTreeSource.Tree> out = new LinkedHashMap<>();
        for (Profession job : jobs) {
            for (SkillTreeSource src : sources) {
                try {
                    SkillTreeSource.Tree t = src.tree(p, npc, job);
                    if (t != null) { out.put(job.name(), t); break; }
                } catch (RuntimeException | LinkageError err) {
                    MenuExpander.LOG.warn("Skill tree failed: {}", err.toString());
                }
            }
        }
        // This is reached whenever a source exists, so the map may be empty when it is sent.
        PacketDistributor.sendToPlayer(p, new Trees(entity, out));
    }

    private InfoPayloads() { }

    /**
     * Carries only the entity id the client clicked, encoded as a VarInt.
     */
    public record WhyRequest(int entity) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<WhyRequest> TYPE =
                new CustomPacketPayload.Type<>(id("why_request"));
        public static final StreamCodec<FriendlyByteBuf, WhyRequest> CODEC = StreamCodec.of(
                (b, q) -> b.writeVarInt(q.entity),
                b -> new WhyRequest(b.readVarInt()));
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Carries the result of the villager check, tagged with the entity id it answers.
     */
    public record Why(int entity, String headline, int color, List<String> details)
            implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Why> TYPE =
                new CustomPacketPayload.Type<>(id("why"));
        public static final StreamCodec<FriendlyByteBuf, Why> CODEC = StreamCodec.of(
                (b, w) -> {
                    b.writeVarInt(w.entity);
                    b.writeUtf(w.headline);
                    // The colour goes as a fixed 4-byte int. ARGB values such as 0xFFAAAAAA are
                    // negative as Java ints, and a VarInt would spend 5 bytes on them.
                    b.writeInt(w.color);
                    // Only the first 64 detail lines are written. The count written is the
                    // truncated size, so it always matches the strings that follow.
                    List<String> details = first(w.details, 64);
                    b.writeVarInt(details.size());
                    for (String s : details) b.writeUtf(s);
                },
                b -> {
                    int e = b.readVarInt();
                    String h = b.readUtf();
                    int c = b.readInt();
                    // Clamping the count means a peer announcing a huge number still makes at most
                    // 64 readUtf calls.
                    int n = Math.min(b.readVarInt(), 64);
                    List<String> d = new ArrayList<>();
                    for (int i = 0; i < n; i++) d.add(b.readUtf());
                    return new Why(e, h, c, d);
                });
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public record CheckRequest(UUID village, UUID building) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<CheckRequest> TYPE =
                new CustomPacketPayload.Type<>(id("check_request"));
        /**
         * The village UUID goes before the building UUID, and the reader takes them back in that
         * same order.
         */
        public static final StreamCodec<FriendlyByteBuf, CheckRequest> CODEC = StreamCodec.of(
                (b, q) -> { b.writeUUID(q.village); b.writeUUID(q.building); },
                b -> new CheckRequest(b.readUUID(), b.readUUID()));
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** The building-check verdict. */
    public record Check(String title, List<BuildingCheck.Line> lines) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Check> TYPE =
                new CustomPacketPayload.Type<>(id("check"));
        public static final StreamCodec<FriendlyByteBuf, Check> CODEC = StreamCodec.of(
                (b, c) -> {
                    b.writeUtf(c.title);
                    // Up to 512 lines are sent, each written as its text followed by its colour
                    // int.
                    List<BuildingCheck.Line> lines = first(c.lines, 512);
                    b.writeVarInt(lines.size());
                    for (BuildingCheck.Line l : lines) { b.writeUtf(l.text()); b.writeInt(l.color()); }
                },
                b -> {
                    String t = b.readUtf();
                    // The reader clamps to the same 512 as the writer, so a larger incoming count
                    // can't extend the loop.
                    int n = Math.min(b.readVarInt(), 512);
                    List<BuildingCheck.Line> l = new ArrayList<>();
                    for (int i = 0; i < n; i++) l.add(new BuildingCheck.Line(b.readUtf(), b.readInt()));
                    return new Check(t, l);
                });
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** A titled page of lines, shown on the same screen as a check. */
    public record Page(String title, List<BuildingCheck.Line> lines) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Page> TYPE =
                new CustomPacketPayload.Type<>(id("page"));
        /**
         * Shares Check's exact wire layout and cap. It differs only in how the client titles it,
         * with no "Check: " prefix.
         */
        public static final StreamCodec<FriendlyByteBuf, Page> CODEC = StreamCodec.of(
                (b, c) -> {
                    b.writeUtf(c.title);
                    List<BuildingCheck.Line> lines = first(c.lines, 512);
                    b.writeVarInt(lines.size());
                    for (BuildingCheck.Line l : lines) { b.writeUtf(l.text()); b.writeInt(l.color()); }
                },
                b -> {
                    String t = b.readUtf();
                    int n = Math.min(b.readVarInt(), 512);
                    List<BuildingCheck.Line> l = new ArrayList<>();
                    for (int i = 0; i < n; i++) l.add(new BuildingCheck.Line(b.readUtf(), b.readInt()));
                    return new Page(t, l);
                });
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** The skill trees of one villager's professions (keys = profession names). */
    public record Trees(int entity, Map<String, SkillTreeSource.Tree> trees)
            implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Trees> TYPE =
                new CustomPacketPayload.Type<>(id("trees"));
        public static final StreamCodec<FriendlyByteBuf, Trees> CODEC = StreamCodec.of(
                (b, t) -> {
                    b.writeVarInt(t.entity);
                    // The caps per packet are 32 professions, 64 milestones per tree, 16 unlocks
                    // per milestone and 32 stats per tree.
                    List<Map.Entry<String, SkillTreeSource.Tree>> trees = first(t.trees.entrySet(), 32);
                    b.writeVarInt(trees.size());
                    for (var e : trees) {
                        b.writeUtf(e.getKey());
                        SkillTreeSource.Tree tree = e.getValue();
                        b.writeVarInt(tree.level() + 1); // shifted so a level of -1 stays non-negative
                        List<SkillTreeSource.Milestone> milestones = first(tree.milestones(), 64);
                        b.writeVarInt(milestones.size());
                        for (SkillTreeSource.Milestone m : milestones) {
                            // Milestone levels are written unshifted, unlike the tree level above.
                            b.writeVarInt(m.level());
                            b.writeUtf(m.title());
                            b.writeUtf(m.icon());
                            List<SkillTreeSource.Unlock> unlocks = first(m.unlocks(), 16);
                            b.writeVarInt(unlocks.size());
                            for (SkillTreeSource.Unlock u : unlocks) {
                                b.writeUtf(u.icon());
                                b.writeUtf(u.title());
                                b.writeUtf(u.description());
                            }
                        }
                        List<SkillTreeSource.Stat> stats = first(tree.stats(), 32);
                        b.writeVarInt(stats.size());
                        for (SkillTreeSource.Stat st : stats) {
                            b.writeUtf(st.label());
                            b.writeUtf(st.description());
                            // The from and to values go as full doubles, so fractional stat ranges
                            // survive the trip exactly.
                            b.writeDouble(st.from());
                            b.writeDouble(st.to());
                            b.writeUtf(st.format());
                            b.writeVarInt(st.fromLevel());
                        }
                    }
                },
                b -> {
                    int entity = b.readVarInt();
                    int n = Math.min(b.readVarInt(), 32);
                    // The insertion-ordered map keeps professions in the order they were sent,
                    // which is the server's order.
                    Map<String, SkillTreeSource.Tree> map = new LinkedHashMap<>();
                    for (int i = 0; i < n; i++) {
                        String job = b.readUtf();
                        // This undoes the writer's +1 shift: a level of -1 is written as 0 and
                        // read back as -1.
                        int level = b.readVarInt() - 1;
                        int mc = Math.min(b.readVarInt(), 64);
                        List<SkillTreeSource.Milestone> ms = new ArrayList<>();
                        for (int j = 0; j < mc; j++) {
                            int lv = b.readVarInt();
                            // Title is read before icon, matching the writer's order for
                            // milestones.
                            String title = b.readUtf(), icon = b.readUtf();
                            int uc = Math.min(b.readVarInt(), 16);
                            List<SkillTreeSource.Unlock> us = new ArrayList<>();
                            for (int k = 0; k < uc; k++) {
                                // Java evaluates arguments left to right, so the three reads pull
                                // icon, title and description in the order they were written.
                                us.add(new SkillTreeSource.Unlock(b.readUtf(), b.readUtf(), b.readUtf()));
                            }
                            ms.add(new SkillTreeSource.Milestone(lv, title, icon, us));
                        }
                        int sc = Math.min(b.readVarInt(), 32);
                        List<SkillTreeSource.Stat> ss = new ArrayList<>();
                        for (int j = 0; j < sc; j++) {
                            // The arguments are read in the writer's order: label, description,
                            // from, to, format, fromLevel.
                            ss.add(new SkillTreeSource.Stat(b.readUtf(), b.readUtf(),
                                    b.readDouble(), b.readDouble(), b.readUtf(), b.readVarInt()));
                        }
                        map.put(job, new SkillTreeSource.Tree(level, ms, ss));
                    }
                    return new Trees(entity, map);
                });
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** Client-side dispatch target. */
    static final class ClientCall {
        /**
         * Each method forwards a decoded payload on the client's main thread to the matching
         * client screen or state.
         */
        static void why(Why w) { VillagerWhy.receive(w); }
        /**
         * Building checks get a "Check: " title prefix here; pages use their title as is.
         */
        static void check(Check c) { BuildingCheckScreen.show("Check: " + c.title(), c.lines()); }
        static void page(Page c) { BuildingCheckScreen.show(c.title(), c.lines()); }
        static void trees(Trees t) { SkillTreeClient.receive(t); }
    }
}
