/*
 * Keeps, per village and per job, a copy of one villager's job-settings entries from their brain
 * data, and lets players save, give out, auto-give or forget that copy. The client asks with a
 * Request, the server resolves the villager and village into a Target and answers with a View, and
 * the screen sends back Do packets that change the stored presets or villagers' brain data. Each
 * Do ends by sending a fresh View. A server tick hook hands auto presets to villagers whose marker
 * does not yet name their current job. Presets live in one SavedData on the overworld.
 */
package net.zentetra.menuexpander.preset;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.VillageManager;
import com.alex.test.village.VillageManagerRegistry;
import com.alex.test.village.VillagerModel;
import com.alex.test.village.villagers.core.Profession;
import com.alex.test.village.villagers.settings.SettingsSchemaRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.zentetra.menuexpander.MenuExpander;
import net.zentetra.menuexpander.client.PresetScreen;
import net.zentetra.menuexpander.village.VillageRules;

/**
 * Per-village, per-job villager presets: save one villager's settings as the village's preset for
 * their job, give it to one or all villagers of that job, and optionally have it given
 * automatically to villagers who take the job up later.
 *
 * <p>Every preset action needs {@link VillageRules#mayChange the village's owner or an officer}.
 *
 * <p>A preset holds only the villager's per-job settings entries from their brain data.
 */
public final class Presets {

    private Presets() {}

    /**
     * Sent with writeEnum and read with readEnum, which use the constant's position, so client and
     * server must list these constants in the same order.
     */
    public enum Action { SAVE, APPLY_THIS, APPLY_ALL, AUTO_ON, AUTO_OFF, FORGET }

    /** Brain-data key recording the job whose preset the villager last got. */
    private static final String MARK = "MenuExpanderPreset";

    // -- the job → data map -----------------------------------------------------------------

    /**
     * The brain-data entries a job's settings live under. Guards and captains share one.
     */
    static List<String> tags(Profession job) {
        List<String> out = new ArrayList<>();
        // A null job gives an empty list, which every caller treats as a job presets cannot cover.
        if (job == null) return out;
        // Jobs with a registered settings schema name their own tag.
        SettingsSchemaRegistry.forProfession(job).ifPresent(s -> out.add(s.tagName()));
        // Jobs whose settings entries are kept in the brain under fixed names.
        switch (job.name()) {
            case "FARMER" -> out.add("FarmerSettings");
            case "LUMBERJACK" -> out.add("LumberjackSettings");
            // Guard and captain presets are still stored under separate job names, but both read
            // and write this same brain entry.
            case "GUARD", "CAPTAIN" -> out.add("GuardSettings");
            default -> {}
        }
        return out;
    }

    /**
     * Requires a non-null job. Lowercases the enum name, turns underscores into spaces and
     * capitalises the first letter, so LUMBERJACK becomes "Lumberjack".
     */
    static String jobName(Profession j) {
        String n = j.name().toLowerCase(Locale.ROOT).replace('_', ' ');
        return Character.toUpperCase(n.charAt(0)) + n.substring(1);
    }

    // -- networking -------------------------------------------------------------------------

    /** Client → server: "what are the presets here?" Answered with a {@link View}. */
    public record Request(int entity) implements CustomPacketPayload {
        public static final Type<Request> TYPE = new Type<>(
                ResourceLocation.fromNamespaceAndPath("zentetra_menu_expander", "preset_request"));
        /**
         * The entity's network id is the only field, written as a varint.
         */
        public static final StreamCodec<FriendlyByteBuf, Request> CODEC = StreamCodec.of(
                (b, v) -> b.writeVarInt(v.entity), b -> new Request(b.readVarInt()));
        public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Client → server: run one Action on the villager with this entity id.
     */
    public record Do(int entity, Action action) implements CustomPacketPayload {
        public static final Type<Do> TYPE = new Type<>(
                ResourceLocation.fromNamespaceAndPath("zentetra_menu_expander", "preset_do"));
        public static final StreamCodec<FriendlyByteBuf, Do> CODEC = StreamCodec.of(
                (b, v) -> { b.writeVarInt(v.entity); b.writeEnum(v.action); },
                b -> new Do(b.readVarInt(), b.readEnum(Action.class)));
        public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Server → client: a villager's job, that job's village preset, and what the player may do.
     * {@code supported} is false for jobs a preset can't cover.
     */
    public record View(int entity, String villager, String job, String village, boolean supported,
            boolean canEdit, boolean hasPreset, String savedFrom, boolean auto, int sameJob)
            implements CustomPacketPayload {
        public static final Type<View> TYPE = new Type<>(
                ResourceLocation.fromNamespaceAndPath("zentetra_menu_expander", "preset_view"));
        /**
         * The writer and reader must keep the same field order and types, since the fields are
         * read back positionally with nothing to mark where each one starts.
         */
        public static final StreamCodec<FriendlyByteBuf, View> CODEC = StreamCodec.of(
                (b, v) -> {
                    b.writeVarInt(v.entity); b.writeUtf(v.villager); b.writeUtf(v.job);
                    b.writeUtf(v.village); b.writeBoolean(v.supported); b.writeBoolean(v.canEdit);
                    b.writeBoolean(v.hasPreset); b.writeUtf(v.savedFrom);
                    b.writeBoolean(v.auto); b.writeVarInt(v.sameJob);
                },
                b -> new View(b.readVarInt(), b.readUtf(), b.readUtf(), b.readUtf(),
                        b.readBoolean(), b.readBoolean(), b.readBoolean(), b.readUtf(),
                        b.readBoolean(), b.readVarInt()));
        public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Every handler hands its work to enqueueWork so it runs on the game thread, because it reads
     * levels, entities and saved data.
     */
    public static void register(PayloadRegistrar r) {
        r.playToServer(Request.TYPE, Request.CODEC,
                (p, c) -> c.enqueueWork(() -> onRequest(p, c)));
        r.playToServer(Do.TYPE, Do.CODEC,
                (p, c) -> c.enqueueWork(() -> onDo(p, c)));
        r.playToClient(View.TYPE, View.CODEC,
                (p, c) -> c.enqueueWork(() -> ClientCall.show(p)));
    }

    // -- server -----------------------------------------------------------------------------

    private static Target target(ServerPlayer p, int entity) {
        // The id is looked up in the player's own level, and 1024 is 32 squared, so the villager
        // must be within 32 blocks of the player.
        Entity e = p.serverLevel().getEntity(entity);
        if (!(e instanceof NpcEntity npc) || npc.distanceToSqr(p) > 1024) return null;
        VillageManager mgr = null;
        // The village containing the villager is tried first, then the nearest one within 128
        // blocks. Any runtime or linkage error leaves mgr null, so the request fails quietly.
        try {
            VillageManagerRegistry reg = VillageManagerRegistry.get(p.server);
            mgr = reg.findVillageAt(p.serverLevel(), npc.blockPosition());
            if (mgr == null) mgr = reg.findNearestVillage(p.serverLevel(), npc.blockPosition(), 128);
        } catch (RuntimeException | LinkageError ignored) {}
        // The village must also hold a model for this villager's id. A villager standing near a
        // village they don't belong to is refused.
        if (mgr == null || mgr.getModel(npc.getNpcId()) == null) return null;
        return new Target(npc, mgr, npc.getProfession());
    }

    /**
     * The villager, the village chosen for them, and their job at lookup time, which may be null.
     */
    private record Target(NpcEntity npc, VillageManager mgr, Profession job) {}

    private static void onRequest(Request q, IPayloadContext ctx) {
        // Ignores packets that don't come from a server player.
        if (!(ctx.player() instanceof ServerPlayer p)) return;
        send(p, q.entity);
    }

    /**
     * Answers with a View, or with a red chat line when no villager and village can be resolved.
     */
    private static void send(ServerPlayer p, int entity) {
        Target t = target(p, entity);
        if (t == null) {
            p.sendSystemMessage(Component.literal(
                            "Presets work for villagers of a village, while you're next to them.")
                    .withStyle(ChatFormatting.RED));
            return;
        }
        // NONE and CHILD are excluded by name. Any other job counts only if tags gives it at least
        // one entry.
        boolean supported = t.job != null && t.job != Profession.NONE
                && t.job != Profession.CHILD && !tags(t.job).isEmpty();
        Data d = Data.get(p.server);
        CompoundTag preset = supported ? d.preset(t.mgr.getVillageId(), t.job) : null;
        // Counts only villagers whose puppet is loaded and has the same job, the chosen villager
        // included.
        int same = 0;
        if (supported) {
            for (VillagerModel m : t.mgr.getVillagers()) {
                NpcEntity n = m.puppet();
                if (n != null && n.getProfession() == t.job) same++;
            }
        }
        // When there is no preset, savedFrom is sent as an empty string and auto as false.
        PacketDistributor.sendToPlayer(p, new View(entity,
                t.npc.getName().getString(),
                supported ? jobName(t.job) : "no job",
                VillageRules.name(t.mgr),
                supported, VillageRules.mayChange(p, t.mgr),
                preset != null,
                preset == null ? "" : preset.getString("from"),
                preset != null && preset.getBoolean("auto"),
                same));
    }

    private static void onDo(Do q, IPayloadContext ctx) {
        if (!(ctx.player() instanceof ServerPlayer p)) return;
        Target t = target(p, q.entity);
        // Unsupported targets are dropped without a reply. Unlike send, NONE and CHILD are not
        // excluded here, only a null job or an empty tag list.
        if (t == null || t.job == null || tags(t.job).isEmpty()) return;

        // Only the village's owner or an officer may use presets.
        if (!VillageRules.mayChange(p, t.mgr)) {
            p.sendSystemMessage(Component.literal(
                            "Only the village's owner or an officer can use presets.")
                    .withStyle(ChatFormatting.RED));
            // Resends the view so the screen shows that editing is not allowed.
            send(p, q.entity);
            return;
        }

        Data d = Data.get(p.server);
        UUID village = t.mgr.getVillageId();
        String job = jobName(t.job);
        // Read before the switch, so SAVE can carry over the old auto flag and the other actions
        // can tell whether a preset exists.
        CompoundTag preset = d.preset(village, t.job);

        switch (q.action) {
            // Only tags the villager actually has are copied, and the new tag replaces any earlier
            // preset for this job. The source villager is marked so tick never reapplies the
            // preset to them.
            case SAVE -> {
                CompoundTag n = new CompoundTag();
                CompoundTag settings = new CompoundTag();
                CompoundTag brain = t.npc.getBrainData();
                for (String tag : tags(t.job)) {
                    if (brain.contains(tag)) settings.put(tag, brain.getCompound(tag).copy());
                }
                n.put("settings", settings);
                n.putString("from", t.npc.getName().getString());
                n.putBoolean("auto", preset != null && preset.getBoolean("auto"));
                d.put(village, t.job, n);
                brain.putString(MARK, t.job.name());
                say(p, "Saved " + t.npc.getName().getString()
                        + "'s settings as this village's " + job + " preset.");
            }
            case APPLY_THIS -> {
                // With no preset, this returns before the log line and before a fresh view is
                // sent. APPLY_ALL, AUTO_ON and AUTO_OFF do the same.
                if (preset == null) return;
                apply(t.npc, t.job, preset);
                say(p, "Gave " + t.npc.getName().getString() + " the " + job + " preset.");
            }
            case APPLY_ALL -> {
                if (preset == null) return;
                int n = 0;
                for (VillagerModel m : t.mgr.getVillagers()) {
                    NpcEntity npc = m.puppet();
                    if (npc != null && npc.getProfession() == t.job) {
                        apply(npc, t.job, preset);
                        n++;
                    }
                }
                // The count includes the chosen villager. For example, n == 1 gives "villager."
                // and 3 gives "villagers.".
                say(p, "Gave the " + job + " preset to " + n + (n == 1 ? " villager." : " villagers."));
            }
            case AUTO_ON, AUTO_OFF -> {
                if (preset == null) return;
                boolean on = q.action == Action.AUTO_ON;
                // The stored tag is changed in place rather than through put, so setDirty is
                // called by hand to get it saved.
                preset.putBoolean("auto", on);
                d.setDirty();
                // Villagers already in the job are marked, so only new ones get the preset.
                if (on) {
                    for (VillagerModel m : t.mgr.getVillagers()) {
                        NpcEntity npc = m.puppet();
                        if (npc != null && npc.getProfession() == t.job) {
                            npc.getBrainData().putString(MARK, t.job.name());
                        }
                    }
                }
                say(p, on ? "New " + job + "s in this village will get the preset."
                        : "New " + job + "s keep ZenteTra's defaults.");
            }
            case FORGET -> {
                // Removing a preset that isn't there changes nothing, but the confirmation is
                // still sent.
                d.remove(village, t.job);
                say(p, "Forgot this village's " + job + " preset.");
            }
        }
        MenuExpander.LOG.info("Presets: {} did {} for {} in {}",
                p.getGameProfile().getName(), q.action, job, VillageRules.name(t.mgr));
        send(p, q.entity);
    }

    /**
     * Each tag the preset holds replaces the villager's entry. Tags missing from the preset leave
     * the villager's entry as it is. Setting the marker afterwards stops tick from applying the
     * preset again.
     */
    private static void apply(NpcEntity npc, Profession job, CompoundTag preset) {
        CompoundTag brain = npc.getBrainData();
        CompoundTag settings = preset.getCompound("settings");
        for (String tag : tags(job)) {
            if (settings.contains(tag)) brain.put(tag, settings.getCompound(tag).copy());
        }
        brain.putString(MARK, job.name());
    }

    private static void say(ServerPlayer p, String s) {
        p.sendSystemMessage(Component.literal(s).withStyle(ChatFormatting.GREEN));
    }

    // -- auto presets -----------------------------------------------------------------------

    private static int ticks;

    /**
     * Called every server tick; every 600 ticks, a villager whose village has an auto preset for
     * their job, and whose marker doesn't name that job yet, gets the preset. The marker keeps
     * this to once per job change.
     */
    public static void tick(MinecraftServer server) {
        // The counter is static and shared across calls. Calls 1 to 599 return here, and the 600th
        // call resets it to 0 and scans.
        if (++ticks < 600) return; // 600 ticks, about half a minute
        ticks = 0;
        Data d = Data.get(server);
        // With no presets stored at all, the walk over villages is skipped.
        if (d.presets.isEmpty()) return;
        for (VillageManager mgr : VillageManagerRegistry.get(server).all()) {
            Map<String, CompoundTag> byJob = d.presets.get(mgr.getVillageId());
            if (byJob == null) continue;
            for (VillagerModel m : mgr.getVillagers()) {
                NpcEntity n = m.puppet();
                if (n == null || n.getProfession() == null) continue;
                // Keys are Profession.name(), the same key Data.put stores under.
                CompoundTag preset = byJob.get(n.getProfession().name());
                if (preset == null || !preset.getBoolean("auto")) continue;
                // A marker equal to the current job means this villager already got the preset.
                // After a job change the names differ, so the preset is applied once.
                if (n.getProfession().name().equals(n.getBrainData().getString(MARK))) continue;
                apply(n, n.getProfession(), preset);
                MenuExpander.LOG.info(
                        "Presets: {} became a {} in {} and got the preset",
                        n.getName().getString(), jobName(n.getProfession()), VillageRules.name(mgr));
            }
        }
    }

    // -- saved data -------------------------------------------------------------------------

    static final class Data extends SavedData {
        /**
         * Village id → job name → preset tag holding "settings", "from" and "auto".
         */
        final Map<UUID, Map<String, CompoundTag>> presets = new HashMap<>();

        static Data get(MinecraftServer s) {
            // Loaded from the overworld's data storage under this name, or created empty if it is
            // missing. No data-fixer type is given.
            return s.overworld().getDataStorage().computeIfAbsent(
                    new SavedData.Factory<>(Data::new, Data::load, null), "zentetra_menu_expander_presets");
        }

        CompoundTag preset(UUID village, Profession job) {
            Map<String, CompoundTag> m = presets.get(village);
            // Returns null when the village has no presets or none for this job.
            return m == null ? null : m.get(job.name());
        }

        void put(UUID village, Profession job, CompoundTag t) {
            // The inner map is created on first use, and an existing preset for the job is
            // replaced.
            presets.computeIfAbsent(village, k -> new HashMap<>()).put(job.name(), t);
            setDirty();
        }

        void remove(UUID village, Profession job) {
            Map<String, CompoundTag> m = presets.get(village);
            // Marks the data dirty only when something was actually removed. A village left with
            // no presets is dropped, so tick skips it.
            if (m != null && m.remove(job.name()) != null) {
                if (m.isEmpty()) presets.remove(village);
                setDirty();
            }
        }

        @Override public CompoundTag save(CompoundTag tag, HolderLookup.Provider r) {
            CompoundTag all = new CompoundTag();
            for (var v : presets.entrySet()) {
                CompoundTag jobs = new CompoundTag();
                // The tags are copied, so the in-memory presets and the saved tag don't share
                // objects.
                for (var j : v.getValue().entrySet()) jobs.put(j.getKey(), j.getValue().copy());
                // Village ids are saved as their UUID strings, which load parses back.
                all.put(v.getKey().toString(), jobs);
            }
            tag.put("villages", all);
            return tag;
        }

        static Data load(CompoundTag tag, HolderLookup.Provider r) {
            Data d = new Data();
            CompoundTag all = tag.getCompound("villages");
            for (String k : all.getAllKeys()) {
                // A key that isn't a valid UUID makes UUID.fromString throw, and that village's
                // presets are skipped while the rest still load.
                try {
                    Map<String, CompoundTag> jobs = new HashMap<>();
                    CompoundTag jt = all.getCompound(k);
                    for (String j : jt.getAllKeys()) jobs.put(j, jt.getCompound(j).copy());
                    d.presets.put(UUID.fromString(k), jobs);
                } catch (IllegalArgumentException ignored) {}
            }
            return d;
        }
    }

    /** Keeps the client screen class out of the way until a view arrives. */
    static final class ClientCall {
        static void show(View v) { PresetScreen.show(v); }
    }
}
