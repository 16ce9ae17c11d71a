/*
 * Keeps per-village integer settings inside limits set in two layers. loadLimits reads the JSON
 * config, adds a section for every registered setting that lacks one, and clamps each file limit
 * into the setting's own declared range. get and set clamp against those limits each time, using a
 * SavedData map of village id to a tag of values kept in the overworld. The class also finds
 * villages by id, gives them a display name, decides who may change settings and builds the list
 * the rules menu shows. loadLimits should run before settings are read; until then limit falls
 * back to each setting's own numbers.
 */
package net.zentetra.menuexpander.village;

import com.alex.test.village.VillageManager;
import com.alex.test.village.VillageManagerRegistry;
import com.alex.test.village.claims.ClaimRank;
import com.alex.test.village.claims.VillageClaim;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.fml.loading.FMLPaths;
import net.zentetra.menuexpander.MenuExpander;
import net.zentetra.menuexpander.api.MenuExpanderApi;
import net.zentetra.menuexpander.api.VillageSetting;

/**
 * Village settings, between what the code allows and what this world allows.
 *
 * <p>Each setting declares a default and a range. The config file carries the
 * server's own default, range and lock for each, and never goes beyond the
 * declared range: limits are clamped to it when the file is read. Stored
 * values are clamped again when used, whatever got written there.
 */
public final class VillageRules {

    /** The server's own numbers for one setting. */
    public record Limit(int def, int min, int max, boolean locked) { }

    /** Per-setting limits, filled by {@link #loadLimits()}. */
    private static final Map<String, Limit> LIMITS = new HashMap<>();
    /**
     * Pretty printing keeps the written file readable for hand editing.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve("zentetra_menu_expander").resolve("village_rules.json");
    }

    /**
     * Reads the limits for every registered setting, adding a section for any
     * that is missing and writing the file back when something was added or
     * the file did not exist yet.
     */
    public static void loadLimits() {
        // Clearing first means a reload drops limits for settings no longer registered.
        LIMITS.clear();
        JsonObject root = new JsonObject();
        Path f = file();
        try {
            if (Files.exists(f)) {
                // A missing file leaves root empty. A parse error or a non-object root is caught,
                // so every section is then added afresh and the file is rewritten with defaults
                // only.
                root = JsonParser.parseString(Files.readString(f, StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException | RuntimeException e) {
            MenuExpander.LOG.warn("Couldn't read {} ({}); using every setting's own default", f, e.toString());
            root = new JsonObject();
        }

        boolean added = false;
        for (VillageSetting s : MenuExpanderApi.villageSettings().values()) {
            // A section that exists but is not an object is treated as missing and replaced.
            JsonObject o = root.has(s.id()) && root.get(s.id()).isJsonObject()
                ? root.getAsJsonObject(s.id()) : null;
            if (o == null) {
                o = new JsonObject();
                // The _what text is only a note for whoever edits the file; parse never reads it.
                o.addProperty("_what", s.label() + " (" + s.owner() + ")");
                if (s.number()) {
                    o.addProperty("default", s.def());
                    o.addProperty("min", s.min());
                    o.addProperty("max", s.max());
                } else {
                    // Flags are written as true or false.
                    o.addProperty("default", s.def() != 0);
                }
                o.addProperty("locked", false);
                root.add(s.id(), o);
                added = true;
            }
            // Freshly added sections are parsed too, which yields the setting's own limits
            // unchanged.
            LIMITS.put(s.id(), parse(s, o));
        }
        // Existing sections are never rewritten, so hand edits survive; the file is written only
        // when a section was added or the file did not exist.
        if (added || !Files.exists(f)) {
            try {
                Files.createDirectories(f.getParent());
                Files.writeString(f, GSON.toJson(root), StandardCharsets.UTF_8);
            } catch (IOException e) {
                MenuExpander.LOG.warn("Couldn't write {}: {}", f, e.toString());
            }
        }
        MenuExpander.LOG.info("Village settings: {} (limits in {})", LIMITS.size(), f);
    }

    /** Clamps to the range the code declared, whatever the file asks. */
    private static Limit parse(VillageSetting s, JsonObject o) {
        int min = s.min();
        int max = s.max();
        int def = s.def();
        try {
            if (s.number()) {
                // Take a setting declared 0..100 whose file asks for min -5, max 500, default 150.
                // min becomes 0, max 100, and the default is clamped below to 100. If the file
                // gives min 80 and max 20, max is raised to min, giving 80..80. A bad value stops
                // parsing there but keeps what was already read.
                if (o.has("min")) min = Math.max(s.min(), Math.min(s.max(), o.get("min").getAsInt()));
                if (o.has("max")) max = Math.max(min, Math.min(s.max(), o.get("max").getAsInt()));
                if (o.has("default")) def = o.get("default").getAsInt();
            } else if (o.has("default")) {
                JsonElement d = o.get("default");
                // A flag default may be written as true/false or as a number, any non-zero number
                // counting as true. Flags keep the declared min and max.
                def = d.getAsJsonPrimitive().isBoolean()
                    ? (d.getAsBoolean() ? 1 : 0) : (d.getAsInt() != 0 ? 1 : 0);
            }
        } catch (RuntimeException e) {
            MenuExpander.LOG.warn("Bad limits for {} in village_rules.json: {}", s.id(), e.toString());
        }
        // The default always falls inside the range.
        def = Math.max(min, Math.min(max, def));
        // A locked value that is absent or not a primitive leaves the setting unlocked.
        boolean locked = o.has("locked") && o.get("locked").isJsonPrimitive()
            && o.get("locked").getAsBoolean();
        return new Limit(def, min, max, locked);
    }

    /** The limit the server has set, or the code's own if none was read. */
    public static Limit limit(VillageSetting s) {
        Limit l = LIMITS.get(s.id());
        // Before loadLimits has run, or for a setting registered after it, this uses the code's
        // own numbers, unlocked.
        return l != null ? l : new Limit(s.def(), s.min(), s.max(), false);
    }

    // ---- the stored values ---------------------------------------------

    /** What the village has; unknown settings read as 0, missing ones as the default. */
    public static int get(MinecraftServer server, UUID village, String id) {
        VillageSetting s = MenuExpanderApi.villageSettings().get(id);
        // An unknown id or a null village reads as 0, not as any default.
        if (s == null || village == null) return 0;
        Limit l = limit(s);
        // A locked setting always reads as its default.
        if (l.locked()) return l.def();

        CompoundTag tag = Data.get(server).values.get(village);
        if (tag == null || !tag.contains(id)) return l.def();
        // Stored values are clamped on every read. If the config narrows max to 20, a village that
        // stored 50 now reads 20 without its stored value changing.
        return Math.max(l.min(), Math.min(l.max(), tag.getInt(id)));
    }

    /** Stores a value: clamped for numbers, 0 or 1 for flags. False when refused. */
    public static boolean set(MinecraftServer server, UUID village, String id, int value) {
        VillageSetting s = MenuExpanderApi.villageSettings().get(id);
        if (s == null || village == null) return false;
        Limit l = limit(s);
        if (l.locked()) return false;
        // A number of 250 with limits 0..100 is stored as 100. For a flag, any non-zero value is
        // stored as 1. This method does not check mayChange.
        int v = s.number() ? Math.max(l.min(), Math.min(l.max(), value))
            : (value != 0 ? 1 : 0);
        Data d = Data.get(server);
        // The village's tag is created on first write. setDirty is what makes the new value reach
        // disk on the next save.
        d.values.computeIfAbsent(village, k -> new CompoundTag()).putInt(id, v);
        d.setDirty();
        return true;
    }

    // ---- who may change them -------------------------------------------

    /**
     * Whoever runs the village. In a claimed village that's the owner or an
     * officer; in an unclaimed village only an operator changes anything.
     */
    public static boolean mayChange(ServerPlayer p, VillageManager mgr) {
        // Permission level 2 passes in any village, claimed or not.
        if (p.hasPermissions(2)) return true;
        VillageClaim claim = mgr.claim();
        if (claim == null || !claim.hasOwner()) return false;
        ClaimRank r = claim.rankOf(p.getUUID());
        return r == ClaimRank.OWNER || r == ClaimRank.OFFICER;
    }

    // ---- naming ---------------------------------------------------------

    public static VillageManager village(MinecraftServer server, UUID id) {
        // A linear scan over every registered village. id must not be null, since equals is called
        // on it.
        for (VillageManager m : VillageManagerRegistry.get(server).all()) {
            if (id.equals(m.getVillageId())) return m;
        }
        return null;
    }

    /**
     * A name to call it by: the village's own if it has one, the name of
     * whoever claimed it otherwise, a place as a last resort.
     */
    public static String name(VillageManager mgr) {
        String named = VillageNameHook.title(mgr);
        if (named != null && !named.isBlank()) return named;
        VillageClaim claim = mgr.claim();
        if (claim != null && claim.hasOwner() && claim.ownerName() != null
            && !claim.ownerName().isBlank()) {
            return claim.ownerName() + "'s village";
        }
        BlockPos b = mgr.getBellPos();
        // With no name and no claim owner, a bell at x 120, z -40 gives "the village at 120, -40".
        return b == null ? "the village" : "the village at " + b.getX() + ", " + b.getZ();
    }

    // ---- what the menu shows --------------------------------------------

    /** Every setting, with what is stored and the limits. */
    public static List<VillageRulesPayloads.Entry> entries(MinecraftServer server, UUID village) {
        List<VillageRulesPayloads.Entry> out = new ArrayList<>();
        // One entry per registered setting, in the registry's iteration order, with each value
        // already clamped or locked through get.
        for (VillageSetting s : MenuExpanderApi.villageSettings().values()) {
            Limit l = limit(s);
            out.add(new VillageRulesPayloads.Entry(s.id(), get(server, village, s.id()),
                l.min(), l.max(), l.locked()));
        }
        return out;
    }

    // ---- storage ---------------------------------------------------------

    /** Player-chosen values, keyed by village id. */
    static final class Data extends SavedData {
        final Map<UUID, CompoundTag> values = new HashMap<>();

        /**
         * Stored with the overworld's data, so there is one map per server whichever level a
         * village is in.
         */
        static Data get(MinecraftServer s) {
            return s.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(Data::new, Data::load, null),
                "zentetra_menu_expander_villages");
        }

        @Override
        public CompoundTag save(CompoundTag tag, HolderLookup.Provider r) {
            CompoundTag villages = new CompoundTag();
            // Each village's tag is saved as a copy, so later edits to the live map do not touch a
            // tag already handed over for writing.
            for (var e : values.entrySet()) villages.put(e.getKey().toString(), e.getValue().copy());
            tag.put("villages", villages);
            return tag;
        }

        static Data load(CompoundTag tag, HolderLookup.Provider r) {
            Data d = new Data();
            CompoundTag villages = tag.getCompound("villages");
            for (String k : villages.getAllKeys()) {
                try {
                    // Entries are copied out of the loaded tag, so the map never shares tags with
                    // the data that was read.
                    d.values.put(UUID.fromString(k), villages.getCompound(k).copy());
                } catch (IllegalArgumentException ignored) {
                    // Skips keys that aren't village ids.
                }
            }
            return d;
        }
    }

    private VillageRules() { }
}
