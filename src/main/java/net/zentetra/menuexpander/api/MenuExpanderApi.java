/*
 * Holds the static registry that other mods call into. Job rows, village settings and shop rows
 * are registered under the class lock. Each of these checks the frozen flag through open() and
 * rejects a duplicate id. freeze() closes that registration and returns a fingerprint built from
 * those three registries. Shop handlers, trader stocks, skill trees, bounty sources, the market
 * and name styles can be registered at any time; they go into concurrent collections or volatile
 * fields. Reads and writes of village values go to VillageRules, and pages and repair marks are
 * sent to one player at a time.
 */
package net.zentetra.menuexpander.api;

import com.alex.test.village.villagers.core.Profession;
import com.alex.test.village.villagers.settings.SettingsSchema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.PacketDistributor;
import net.zentetra.menuexpander.info.RepairMarks;
import net.zentetra.menuexpander.village.VillageRules;

public final class MenuExpanderApi {

    // job -> its registered rows, in registration order
    private static final Map<Profession, List<JobRowEntry>> JOB_ROWS = new EnumMap<>(Profession.class);

    // village settings by id, in registration order
    private static final Map<String, VillageSetting> VILLAGE = new LinkedHashMap<>();

    // shop rows by id, in registration order; handlers may be added at any time
    private static final Map<String, ShopRow> SHOP = new LinkedHashMap<>();
    /**
     * Concurrent because shopHandler() takes no lock and has no freeze check; a second put for the
     * same id replaces the first handler.
     */
    private static final Map<String, ShopHandler> SHOP_HANDLERS = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Copy-on-write, so the live list that traderStocks() returns can be iterated while
     * registrations continue.
     */
    private static final List<TraderStock> TRADERS = new java.util.concurrent.CopyOnWriteArrayList<>();

    // latest registration wins
    private static volatile MarketSource market;

    // latest registration wins
    private static volatile NameStyleSource nameStyles;

    // set by freeze(); registering after that throws
    private static boolean frozen;

    public record JobRowEntry(String owner, SettingsSchema.Row row) {}

    // --- job settings ------------------------------------------------------

    public static synchronized void jobRow(String modId, Profession job, SettingsSchema.Row row) {
        // The freeze check runs first, so after freeze() this throws IllegalStateException. Ids
        // only need to be unique within one job: the same settingId can be registered under two
        // different jobs.
        open("jobRow " + row.settingId());
        List<JobRowEntry> rows = JOB_ROWS.computeIfAbsent(job, k -> new ArrayList<>());
        for (JobRowEntry e : rows)
            if (e.row().settingId().equals(row.settingId()))
                throw new IllegalArgumentException("Job row " + row.settingId() + " is already registered for " + job);
        rows.add(new JobRowEntry(modId, row));
    }

    // --- village scope -----------------------------------------------------
    /** A village on/off setting. */
    public static synchronized VillageSetting villageToggle(String modId, String id, String section,
                                                            String label, String description, boolean defaultOn) {
        // A toggle is stored as a non-number setting with range 0 to 1 and step 1; its default is
        // 1 when on and 0 when off.
        return village(new VillageSetting(id, modId, section, label, description, false,
                defaultOn ? 1 : 0, 0, 1, 1));
    }

    /** A village number setting with a range and step. */
    public static synchronized VillageSetting villageNumber(String modId, String id, String section,
                                                            String label, String description,
                                                            int def, int min, int max, int step) {
        // For example, def 5, min 0, max 10, step 1 passes, while step 0 or def 11 throws. This
        // check runs before the freeze check, so a bad range throws IllegalArgumentException even
        // after freeze.
        if (min > max || def < min || def > max || step < 1)
            throw new IllegalArgumentException("Bad range for village setting " + id);
        return village(new VillageSetting(id, modId, section, label, description, true, def, min, max, step));
    }

    // --- shop ----------------------------------------------------------------

    public static synchronized ShopRow shopRow(String modId, String id, Supplier<Item> icon, String name,
                                               String description, boolean professionsPage) {
        open("shop row " + id);
        if (SHOP.containsKey(id))
            throw new IllegalArgumentException("Shop row " + id + " is already registered");
        ShopRow r = new ShopRow(id, modId, icon, name, description, professionsPage);
        SHOP.put(id, r);
        return r;
    }

    /**
     * No freeze check and no duplicate check: the latest handler for an id wins.
     */
    public static void shopHandler(String id, ShopHandler handler) {
        SHOP_HANDLERS.put(id, handler);
    }

    public static void traderStock(TraderStock stock) {
        TRADERS.add(stock);
    }

    /**
     * Passing null clears the market, and market() then returns null.
     */
    public static void market(MarketSource source) {
        market = source;
    }

    public static void nameStyles(NameStyleSource source) {
        nameStyles = source;
    }

    // --- skill trees ---------------------------------------------------------

    private static final List<SkillTreeSource> TREES = new CopyOnWriteArrayList<>();

    /**
     * Duplicates are not rejected; the same source added twice appears twice.
     */
    public static void skillTrees(SkillTreeSource source) {
        TREES.add(source);
    }

    public static List<SkillTreeSource> skillTreeSources() {
        return TREES;
    }

    // --- info pages ----------------------------------------------------------

    public record PageLine(String text, int color) {}

    /**
     * Copies each PageLine into a BuildingCheck.Line and sends the result to this player as one
     * Page packet.
     */
    public static void openPage(ServerPlayer player, String title, List<PageLine> lines) {
        List<net.zentetra.menuexpander.info.BuildingCheck.Line> out = new ArrayList<>();
        for (PageLine l : lines) out.add(new net.zentetra.menuexpander.info.BuildingCheck.Line(l.text(), l.color()));
        PacketDistributor.sendToPlayer(player, new net.zentetra.menuexpander.info.InfoPayloads.Page(title, out));
    }

    // registers a village setting; ids must be unique
    private static VillageSetting village(VillageSetting s) {
        // Both village helpers come through here, so toggles and numbers share one id space.
        open("village setting " + s.id());
        if (VILLAGE.containsKey(s.id()))
            throw new IllegalArgumentException("Village setting " + s.id() + " is already registered");
        VILLAGE.put(s.id(), s);
        return s;
    }

    // registration after freeze() throws
    private static void open(String what) {
        if (frozen) throw new IllegalStateException(
                "Menu Expander: register " + what + " from your mod's constructor (registration has closed)");
    }

    // --- village settings: store + read --------------------------------------
    /** A village on/off flag. */
    public static boolean villageBool(MinecraftServer server, UUID villageId, String id) {
        // Any nonzero stored value reads as true, so a number setting read this way is false only
        // at 0.
        return VillageRules.get(server, villageId, id) != 0;
    }

    /** A village number. */
    public static int villageInt(MinecraftServer server, UUID villageId, String id) {
        return VillageRules.get(server, villageId, id);
    }

    /** Sets a village setting; true when accepted. */
    public static boolean setVillage(MinecraftServer server, UUID villageId, String id, int requested) {
        return VillageRules.set(server, villageId, id, requested);
    }

    // --- seams ---------------------------------------------------------------
    /** The rows registered for a job, in registration order. */
    public static List<JobRowEntry> jobRows(Profession job) {
        // A null job, or a job with no rows, gives an empty immutable list. Otherwise the result
        // is a read-only view of the registry's own list, so it shows later registrations.
        List<JobRowEntry> rows = job == null ? null : JOB_ROWS.get(job);
        return rows == null ? List.of() : Collections.unmodifiableList(rows);
    }

    public static Map<Profession, List<JobRowEntry>> allJobRows() {
        // The outer map is read-only; it is a view, not a copy.
        return Collections.unmodifiableMap(JOB_ROWS);
    }

    public static Map<String, VillageSetting> villageSettings() {
        return Collections.unmodifiableMap(VILLAGE);
    }

    // closes registration and returns a hex fingerprint of everything registered
    public static synchronized String freeze() {
        // The flag is set first, and the method holds the class lock, so no registration can run
        // between closing and fingerprinting.
        frozen = true;
        List<String> parts = new ArrayList<>();
        for (Map.Entry<Profession, List<JobRowEntry>> en : JOB_ROWS.entrySet()) {
            for (JobRowEntry e : en.getValue()) {
                SettingsSchema.Row r = e.row();
                // The parts take the job name, id, kind, range, step, tier names and entry ids,
                // but not the owner, so only these facts change the fingerprint.
                parts.add("job|" + en.getKey().name() + "|" + r.settingId() + "|" + String.valueOf(r.kind()) + "|"
                        + r.minInt() + "|" + r.maxInt() + "|" + r.stepInt() + "|" + String.valueOf(r.tierNames()) + "|"
                        + String.valueOf(r.entryIds()));
            }
        }
        for (VillageSetting s : VILLAGE.values()) parts.add(s.fingerprint());
        for (ShopRow r : SHOP.values()) parts.add(r.fingerprint());
        // Sorting makes the fingerprint the same whatever order mods registered in.
        Collections.sort(parts);
        // Gives the joined string's hashCode as 8 hex digits; a negative hash prints as its
        // unsigned form, so -1 becomes ffffffff.
        return String.format("%08x", String.join(";", parts).hashCode());
    }

    public static boolean frozen() {
        return frozen;
    }

    public static Map<String, ShopRow> shopRows() {
        return Collections.unmodifiableMap(SHOP);
    }

    public static ShopHandler shopHandler(String id) {
        return SHOP_HANDLERS.get(id);
    }

    public static List<TraderStock> traderStocks() {
        // Returns the live copy-on-write list, not a snapshot.
        return TRADERS;
    }

    public static MarketSource market() {
        return market;
    }

    public static NameStyleSource nameStyles() {
        return nameStyles;
    }

    // --- bounties ------------------------------------------------------------

    private static final List<BountySource> BOUNTIES = new CopyOnWriteArrayList<>();

    /**
     * Kept in order of registration, and duplicates are allowed.
     */
    public static void bountySource(BountySource source) {
        BOUNTIES.add(source);
    }

    public static List<BountySource> bountySources() {
        return BOUNTIES;
    }

    public static void repairMarks(ServerPlayer player, List<BlockPos> beams, List<BlockPos> blocks,
                                   List<BlockState> states) {
        // Hands off to RepairMarks to send the beam and block marks to this player.
        RepairMarks.send(player, beams, blocks, states);
    }

    private MenuExpanderApi() {}
}
