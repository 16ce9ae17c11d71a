/*
 * Builds a player-facing report of why a ZenteTra building works or fails, by scanning the blocks
 * in and around its room. The private scan reads the building's registered block sets and walks
 * every non-air block in a bounded box around it. It matches each block against a per-type list of
 * needs and sorts it as counted or missed, with a reason for each miss. The check, problems and
 * blocks methods each run that one scan and shape its Scan record into coloured lines, short
 * sentences or position lists. The building sets are copied before they are extended, so no state
 * is shared between calls.
 */
package net.zentetra.menuexpander.info;

import com.alex.test.village.NavGraph;
import com.alex.test.village.VillageManager;
import com.alex.test.village.building.ArcheryRangeBuilding;
import com.alex.test.village.building.BarracksBuilding;
import com.alex.test.village.building.Building;
import com.alex.test.village.building.BuildingSpace;
import com.alex.test.village.building.ButcheryBuilding;
import com.alex.test.village.building.ForgeBuilding;
import com.alex.test.village.building.KitchenBuilding;
import com.alex.test.village.building.LibraryBuilding;
import com.alex.test.village.building.MageTowerBuilding;
import com.alex.test.village.building.MerchantStallBuilding;
import com.alex.test.village.building.SchoolBuilding;
import com.alex.test.village.building.StorageBuilding;
import com.alex.test.village.building.TavernBuilding;
import com.alex.test.village.building.TownHallBuilding;
import com.alex.test.village.building.WatchtowerBuilding;
import com.alex.test.village.stats.CrowdingBalance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Explains, block by block, what a building counts and what it's missing.
 * Each room type has a short <em>needs</em> list; the blocks in and around
 * the building are scanned and matched to those needs. Working blocks are
 * reported by name, including ones found in the room that didn't count.
 */
public final class BuildingCheck {
    /**
     * Only static methods are offered, so no instances are made.
     */
    private BuildingCheck() {}

    /**
     * One report line with its ARGB colour; an empty text with colour 0 serves as a blank spacer
     * between sections.
     */
    public record Line(String text, int color) {}

    /** A block a building type needs: match + required count. */
    private record Need(String name, Predicate<BlockState> match, int min, boolean optional) {}

    /**
     * The totals for stacked, beside other floor and stale cover every missed block across all
     * needs, while perNeed splits the same reasons per need in slots 2 to 4. Slot 2 holds why 0,
     * slot 3 why 1 and slot 4 why 2 from whyNotCounted.
     */
    private record Scan(List<Need> needs, int[][] perNeed /* [0]=counted [1]=in room but missed
            [2]=not scanned yet [3]=floor not part of this room [4]=no floor beside it */,
            Map<String, int[]> found /* block name -> [counted, not counted] */,
            int stacked, int besideOtherFloor, int stale, boolean tooBig, boolean onlyBlastFurnace,
            RoomCheck.Result room,
            /** Where the counted and missed working blocks stand. */
            List<BlockPos> counted, List<BlockPos> missed) {}

    /** The room's blocks for the grid view: counted ones and missed ones. */
    public record RoomBlocks(RoomCheck.Result room, List<BlockPos> counted, List<BlockPos> missed) {}

    /** Same scan as {@link #check}, reduced to the room and the block positions. */
    public static RoomBlocks blocks(ServerLevel level, VillageManager mgr, Building b) {
        // Runs the full scan even though the need counts and names are dropped here.
        Scan s = scan(level, mgr, b);
        return new RoomBlocks(s.room(), s.counted(), s.missed());
    }

    /** Mines are recognised by their class name. */
    static boolean isMine(Building b) {
        // Any class whose simple name starts with that prefix matches, including subclasses named
        // that way.
        return b.getClass().getSimpleName().startsWith("Mine");
    }

    /** What decides whether a Mine registers: the tile in front of its frame and being able to walk to it. */
    static List<String> mineNotes() {
        return List.of(
                "A Mine only uses the one tile in front of its frame. The tunnel's and "
                        + "the cave's ceilings don't matter.",
                "Villagers must be able to walk to that tile from the village: steps or "
                        + "ladders, at least 2 blocks of headroom and no gaps on the way. "
                        + "If they can't, ZenteTra won't register the Mine.");
    }

    /**
     * Wraps each note in a grey line so it reads like the other hint lines in check.
     */
    private static List<Line> mineLines() {
        List<Line> out = new ArrayList<>();
        for (String n : mineNotes()) {
            out.add(new Line(n, WorkCheck.GREY));
        }
        return out;
    }

    /**
     * Sections are added in a fixed order: status, the too-big note, mine notes or the room read,
     * the needs, then the working blocks. Each section after the status is preceded by a blank
     * spacer line.
     */
    public static List<Line> check(ServerLevel level, VillageManager mgr, Building b) {
        List<Line> out = new ArrayList<>();

        // Status first: whether villagers can use the building at all.
        if (b.isValid()) {
            out.add(new Line("✔ Villagers can use this building.", WorkCheck.GREEN));
        } else {
            out.add(new Line("✘ Not working:", WorkCheck.RED));
            if (!b.isShapeValid()) {
                out.add(new Line("  No proper room was found behind the door: it needs walls, a roof and a door.",
                        WorkCheck.RED));
            }
            if (!b.isAccessValid()) {
                out.add(new Line("  Villagers can't walk to its door from the village.",
                        WorkCheck.RED));
            }
        }

        // Runs after the status lines, so the validity flags are reported even when the scan finds
        // nothing.
        Scan s = scan(level, mgr, b);
        if (s.tooBig()) {
            out.add(new Line("(The building is too big to check block by block.)", WorkCheck.GREY));
        }

        // Mines get notes about their one working tile instead of a room read.
        if (isMine(b)) {
            out.add(new Line("", 0));
            out.addAll(mineLines());
        } else if (s.room() != null) {
            out.add(new Line("", 0));
            out.addAll(RoomCheck.lines(s.room()));
            out.addAll(crowdingLines(b));
        }

        if (!s.needs().isEmpty()) {
            out.add(new Line("", 0));
            out.add(new Line("What it needs:", 0xFFE0B040));
            // Need index i matches perNeed row i, because both come from the same needs list
            // inside one scan.
            for (int i = 0; i < s.needs().size(); i++) {
                Need n = s.needs().get(i);
                // Worked example: a Mage Tower with 2 counted bookshelves and min 3 gives "✘
                // Bookshelves: 2 of 3 counted" in red. With min 1 the "of" part is left out.
                int ok = s.perNeed()[i][0], extra = s.perNeed()[i][1];
                boolean met = ok >= n.min();
                // A met need is green whether it is optional or not. An unmet optional need is
                // grey with a hollow mark, so it doesn't read as a failure.
                int colour = met ? WorkCheck.GREEN : n.optional() ? WorkCheck.GREY : WorkCheck.RED;
                String mark = met ? "✔ " : n.optional() ? "○ " : "✘ ";
                String text = mark + n.name()
                        + (n.optional() ? " (optional)" : "")
                        + ": " + ok + (n.min() > 1 ? " of " + n.min() : "") + " counted";
                // Matching blocks in the room that the building didn't count.
                if (extra > 0) {
                    text += ", " + extra + " in the room didn't count";
                }
                out.add(new Line(text, colour));
            }
            // Kitchen hints: heat that can't cook, and which crafting table counts.
            if (b instanceof KitchenBuilding) {
                if (s.onlyBlastFurnace()) {
                    out.add(new Line("✘ The only heat source counted is a Blast Furnace. It only smelts ores: the Cook can't cook food on it.",
                            WorkCheck.RED));
                }
                // Row 1 is the kitchen's crafting-table need. The length test keeps the index in
                // range if the need list changes.
                if (s.perNeed().length > 1 && s.perNeed()[1][0] == 0) {
                    out.add(new Line("Only a normal Crafting Table counts (not other mods' workbenches), and it needs a floor tile of this room beside it.",
                            WorkCheck.GREY));
                }
            }
        }

        if (!s.found().isEmpty()) {
            out.add(new Line("", 0));
            out.add(new Line("Working blocks found:", 0xFFE0B040));
            for (var e : s.found().entrySet()) {
                int c = e.getValue()[0], m = e.getValue()[1];
                if (c > 0) {
                    out.add(new Line("✔ " + e.getKey() + " ×" + c, WorkCheck.GREEN));
                }
                if (m > 0) {
                    // Found in the room but the building didn't count it.
                    out.add(new Line("✘ " + e.getKey() + " ×" + m + " (didn't count)",
                            WorkCheck.YELLOW));
                }
            }
            // The reasons are totals across all missed blocks, so they are shown once after the
            // per-block lines rather than beside each one.
            for (String why : missedReasons(s)) {
                out.add(new Line(why, WorkCheck.GREY));
            }
        } else if (!s.tooBig()) {
            out.add(new Line("No working blocks found in the room.", WorkCheck.GREY));
        }

        return out;
    }

    /**
     * The findings worth acting on, one short sentence each: a room that
     * doesn't check out, a need that isn't met, and a heat source that
     * can't cook.
     */
    public static List<String> problems(ServerLevel level, VillageManager mgr, Building b) {
        // If the scan throws, an empty list is returned, so callers see no problems instead of an
        // exception.
        List<String> out = new ArrayList<>();
        Scan s;
        try {
            s = scan(level, mgr, b);
        } catch (RuntimeException | LinkageError e) {
            return out; // a clean bill beats a crash
        }
        String name = name(b);
        // A Mine's room is never judged.
        boolean mine = isMine(b);
        // A room that doesn't check out explains everything else.
        if (s.room() != null && !mine) {
            // RoomCheck.summary returns null when it has nothing to say, and then no sentence is
            // added.
            String room = RoomCheck.summary(name, s.room());
            if (room != null) {
                out.add(room);
            }
        }
        for (int i = 0; i < s.needs().size(); i++) {
            Need n = s.needs().get(i);
            // Optional needs never produce a problem, even at zero.
            if (!n.optional() && s.perNeed()[i][0] < n.min()) {
                int extra = s.perNeed()[i][1];
                out.add("The " + name + " has no " + n.name().toLowerCase(java.util.Locale.ROOT)
                        + " that counts"
                        + (extra > 0 ? " (" + extra + " in the room didn't count: "
                                + missedReason(s, i) + ")" : "") + ".");
            }
        }
        // A kitchen whose only heat source is a Blast Furnace can't cook.
        if (b instanceof KitchenBuilding && s.onlyBlastFurnace()) {
            out.add("The " + name + "'s only heat source is a Blast Furnace, which can't cook food. "
                    + "A furnace, smoker or campfire needs a floor tile of the room beside it.");
        }
        return out;
    }

    /** Why the blocks found in the room didn't count, one line per reason. */
    private static List<String> missedReasons(Scan s) {
        // Each reason is listed only when its counter is above zero, so a scan with no missed
        // blocks adds nothing.
        List<String> out = new ArrayList<>();
        if (s.stacked() > 0) {
            out.add("• " + s.stacked()
                    + " of them have no floor beside them at their own height (stacked on another block, or boxed in). "
                    + "Villagers use a block from the floor next to it, so only blocks standing on the floor can count.");
        }
        if (s.besideOtherFloor() > 0) {
            out.add("• " + s.besideOtherFloor()
                    + " of them stand beside floor that isn't part of this room (see Room above).");
        }
        if (s.stale() > 0) {
            out.add("• " + s.stale()
                    + " of them were added since ZenteTra last scanned the room; they'll count after its next check.");
        }
        return out;
    }

    /** The dominant reason blocks for one need were missed (for the plain-English line). */
    private static String missedReason(Scan s, int need) {
        int[] n = s.perNeed()[need];
        // Picks the largest of the three per-need reason counts, with ties going to "no floor"
        // first and then "other floor". Example: n[2]=1, n[3]=2, n[4]=2 gives "not standing on the
        // floor". The last return covers the case where all three counts are zero.
        if (n[4] >= n[3] && n[4] >= n[2] && n[4] > 0) {
            return "not standing on the floor, or boxed in";
        }
        if (n[3] >= n[2] && n[3] > 0) {
            return "the floor beside it isn't part of the room";
        }
        if (n[2] > 0) {
            return "not scanned yet";
        }
        return "can't be reached";
    }

    /** The first reason that applies to any missed block. */
    private static String firstMissedReason(Scan s) {
        // Checks the totals in a fixed priority order rather than by size, returning at the first
        // nonzero one.
        if (s.stacked() > 0) {
            return "not standing on the floor";
        }
        if (s.besideOtherFloor() > 0) {
            return "beside floor that isn't part of the room";
        }
        if (s.stale() > 0) {
            return "not scanned yet";
        }
        return "can't be reached";
    }

    /**
     * A cap on the number of block positions in the scan box. For example, a 40×40×40 box is 64000
     * positions, which is over the cap, so nothing is scanned.
     */
    private static final int MAX_SCAN = 60000;

    /**
     * Heat, counted and countedFor are all keyed by position. A block counts when its position is
     * in the counted set; it matches a need through the need's predicate, through heat for need 0,
     * or through countedFor for that need's index.
     */
    private static Scan scan(ServerLevel level, VillageManager mgr, Building b) {
        // Getters that throw against this mod version leave their set empty,
        // so it matches nothing and the rest of the scan still runs.
        // A kitchen's functional blocks count as its heat sources.
        java.util.Set<BlockPos> heat =
                b instanceof KitchenBuilding ? b.getFunctionalBlocks() : java.util.Set.of();
        // Blocks the building counts: the functional set plus the kind-specific
        // tables and furnaces ZenteTra keeps separately.
        java.util.Set<BlockPos> counted = b.getFunctionalBlocks();
        // Per need index, the positions the building registered for that need.
        Map<Integer, java.util.Set<BlockPos>> countedFor = new HashMap<>();
        // countedFor keys are need indexes, so they must follow the order in needs(): the
        // kitchen's crafting table is index 1, the forge's furnace index 1 and the library's
        // enchanting table index 0.
        if (b instanceof KitchenBuilding k) {
            // Works on a new HashSet, so the additions land in a set this method owns rather than
            // in the one the getter returned.
            counted = new java.util.HashSet<>(counted);
            try {
                java.util.Set<BlockPos> tables = new java.util.HashSet<>(k.getCraftingTablePositions());
                counted.addAll(tables);
                countedFor.put(1, tables);
            } catch (RuntimeException | LinkageError ignored) {}
        }
        if (b instanceof ForgeBuilding) {
            counted = new java.util.HashSet<>(counted);
            // Registered furnaces also match the furnace need; smithing tables
            // are only added to the counted set.
            var furnaces = new java.util.HashSet<BlockPos>();
            for (String f : new String[]{"furnaceBlocks", "blastFurnaces", "smithingTables"}) {
                try {
                    // Reads the forge's fields by name through reflection. A missing field or a
                    // failed access is caught, and that group's positions are simply left out.
                    var field = ForgeBuilding.class.getDeclaredField(f);
                    field.setAccessible(true);
                    // Values that aren't collections, and elements that aren't BlockPos, are
                    // skipped without error.
                    if (field.get(b) instanceof java.util.Collection<?> c) {
                        for (Object o : c) {
                            if (o instanceof BlockPos bp) {
                                counted.add(bp);
                                if (!f.equals("smithingTables")) {
                                    furnaces.add(bp);
                                }
                            }
                        }
                    }
                } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {}
            }
            // Put in after the loop, so even an empty furnace set replaces any earlier entry for
            // index 1.
            countedFor.put(1, furnaces);
        }
        if (b instanceof LibraryBuilding lib) {
            counted = new java.util.HashSet<>(counted);
            try {
                java.util.Set<BlockPos> tables = new java.util.HashSet<>(lib.getEnchantingTables());
                counted.addAll(tables);
                countedFor.put(0, tables);
            } catch (RuntimeException | LinkageError ignored) {}
        }
        // The room's floor tiles as ZenteTra last scanned them.
        java.util.Set<BlockPos> tiles = java.util.Set.of();
        try {
            // If this getter fails, tiles stays empty, which makes the scan take the widened
            // no-room path below.
            tiles = b.getNavMeshBlocks();
        } catch (RuntimeException | LinkageError ignored) {}
        RoomCheck.Result room = null;
        try {
            // A failing room check leaves room null, which hides the room section in check and
            // problems.
            room = RoomCheck.check(level, mgr, b);
        } catch (RuntimeException | LinkageError ignored) {}

        BlockPos min = b.shellMin(), max = b.shellMax();
        int x0 = min.getX(), y0 = min.getY(), z0 = min.getZ();
        int x1 = max.getX(), y1 = max.getY(), z1 = max.getZ();
        // Two or fewer tiles are treated as no room. For example, a door at (100, 64, 200) extends
        // the box to at least x 92–108, y 62–69 and z 192–208, or 17×8×17 positions.
        if (tiles.size() <= 2) {
            // Hardly any room tiles: widen the scan to the area around the door.
            BlockPos c = b.getDoorPos();
            x0 = Math.min(x0, c.getX() - 8);
            x1 = Math.max(x1, c.getX() + 8);
            z0 = Math.min(z0, c.getZ() - 8);
            z1 = Math.max(z1, c.getZ() + 8);
            y0 = Math.min(y0, c.getY() - 2);
            y1 = Math.max(y1, c.getY() + 5);
        }
        List<Need> needs = needs(b);
        // Five counters per need: counted, missed, and the three miss reasons in slots 2–4.
        int[][] perNeed = new int[needs.size()][5];
        // Sorted by block name, so the "Working blocks found" list comes out alphabetical.
        Map<String, int[]> found = new TreeMap<>();
        int stacked = 0, otherFloor = 0, stale = 0;
        List<BlockPos> countedAt = new java.util.ArrayList<>();
        List<BlockPos> missedAt = new java.util.ArrayList<>();
        boolean blast = false, otherHeat = false;
        // The product is taken as a long so a very large shell can't overflow int before it is
        // compared with MAX_SCAN.
        long volume = (long) (x1 - x0 + 1) * (y1 - y0 + 1) * (z1 - z0 + 1);
        boolean tooBig = volume > MAX_SCAN;
        if (!tooBig) {
            // With a proper room, only blocks in or near it are looked at.
            boolean small = tiles.size() <= 2;
            for (BlockPos pos : BlockPos.betweenClosed(x0, y0, z0, x1, y1, z1)) {
                // With a real room, positions neither in nor near it are skipped. In the widened
                // no-room box every position is read.
                if (!small && !b.isInRoom(pos) && !b.isNearRoom(pos)) {
                    continue;
                }
                BlockState st = level.getBlockState(pos);
                if (st.isAir()) {
                    continue;
                }
                boolean isCounted = counted.contains(pos);
                // A counted block is reported even when no need matches it.
                boolean interesting = isCounted; // functional blocks always count if found
                for (int i = 0; i < needs.size(); i++) {
                    boolean match = needs.get(i).match().test(st)
                            || (i == 0 && heat.contains(pos))
                            || countedFor.getOrDefault(i, java.util.Set.of()).contains(pos);
                    if (match) {
                        // A block that matches several needs adds to each of them, into slot 0
                        // when counted and slot 1 otherwise.
                        perNeed[i][isCounted ? 0 : 1]++;
                        interesting = true;
                    }
                }
                if (interesting) {
                    // Without a room, blocks far from the door and the walk
                    // tiles belong to something else.
                    if (small && !isCounted && !nearRoomWalk(pos, room, b)) {
                        // Not this building's: take back the missed count.
                        for (int i = 0; i < needs.size(); i++) {
                            // Undoes only predicate matches. An uncounted block can't be in heat
                            // or countedFor, because both are part of counted.
                            if (needs.get(i).match().test(st)) {
                                perNeed[i][1]--;
                            }
                        }
                        // Skips the found map, the position lists and the reason counters, so the
                        // block leaves no trace in the report.
                        continue;
                    }
                    // Note which kinds of counted heat source the kitchen has.
                    if (isCounted && b instanceof KitchenBuilding && heat.contains(pos)) {
                        // Only counted heat positions are sorted here, so an uncounted Blast
                        // Furnace can't set the blast-only flag.
                        if (st.is(Blocks.BLAST_FURNACE)) {
                            blast = true;
                        } else {
                            otherHeat = true;
                        }
                    }
                    // Keyed by the block's display name, so different states of one block merge
                    // into one entry.
                    String name = st.getBlock().getName().getString();
                    found.computeIfAbsent(name, k -> new int[2])[isCounted ? 0 : 1]++;
                    (isCounted ? countedAt : missedAt).add(pos.immutable());
                    if (!isCounted) {
                        int why = whyNotCounted(level, pos, tiles);
                        for (int i = 0; i < needs.size(); i++) {
                            if (needs.get(i).match().test(st)) {
                                // Maps why 0, 1 and 2 onto slots 2, 3 and 4. The min keeps the
                                // index in range if why ever exceeds 2.
                                perNeed[i][2 + Math.min(why, 2)]++;
                            }
                        }
                        // The same reason also goes into the building-wide totals used by
                        // missedReasons and firstMissedReason.
                        switch (why) {
                            case 0 -> stale++;
                            case 1 -> otherFloor++;
                            default -> stacked++;
                        }
                    }
                }
            }
        }
        // Only say the kitchen "can't cook food" when a Blast Furnace is the
        // whole heat count: any other counted heat source cooks fine.
        boolean blastOnly = blast && !otherHeat;
        // blastOnly is true only when a counted Blast Furnace was seen and no other counted heat
        // source was.
        return new Scan(needs, perNeed, found, stacked, otherFloor, stale, tooBig, blastOnly, room, countedAt, missedAt);
    }

    /** How many villagers fit inside without crowding, for buildings that count it. */
    private static List<Line> crowdingLines(Building b) {
        List<Line> out = new ArrayList<>();
        try {
            // Buildings that don't count crowding get no lines, and any exception here also yields
            // an empty list.
            if (!b.countsCrowding()) {
                return out;
            }
            BuildingSpace.Result sp = b.getSpace();
            // A null result or zero space shows nothing, rather than a "Space for 0" line.
            if (sp == null || sp.space() <= 0.0F) {
                return out;
            }
            int fits = sp.fits();
            // Example: fits 1 prints "Space for 1 villager" in the warning colour; fits 3 prints
            // "villagers" in the heading colour.
            out.add(new Line("Space for " + fits + " villager" + (fits == 1 ? "" : "s")
                    + " inside at once without crowding (" + CrowdingBalance.format(sp.space()) + " space, 12 for each)",
                    fits <= 1 ? WorkCheck.YELLOW : 0xFFE0B040));
            // The verbs and plurals switch together, so one tile reads "has … counts" and several
            // read "have … count".
            if (sp.lowTiles() > 0) {
                out.add(new Line("  " + sp.lowTiles() + " floor tile" + (sp.lowTiles() == 1 ? " has" : "s have")
                        + " a ceiling only 2 blocks high and count" + (sp.lowTiles() == 1 ? "s" : "")
                        + " half. A ceiling 3 blocks high counts them in full.", WorkCheck.GREY));
            }
            // The hint is shown only while fits is below 10, the full count named in the message.
            if (b instanceof BarracksBuilding && fits < 10) {
                out.add(new Line("  A full Barracks (10 with the Captain) needs 120 space to have them all inside at once; soldiers out on patrol or at posts don't count.",
                        WorkCheck.GREY));
            }
        } catch (RuntimeException | LinkageError ignored) {}
        return out;
    }

    /** Within a few blocks of the door. */
    private static boolean nearDoor(BlockPos pos, Building b) {
        // The box reaches 6 blocks each way horizontally and 4 vertically around the door, 13×9×13
        // positions in all.
        BlockPos door = b.getDoorPos();
        return Math.abs(pos.getX() - door.getX()) <= 6 && Math.abs(pos.getZ() - door.getZ()) <= 6
                && Math.abs(pos.getY() - door.getY()) <= 4;
    }

    /** 0 beside a room tile (not scanned yet), 1 beside other walkable floor, 2 no floor beside it. */
    private static int whyNotCounted(ServerLevel level, BlockPos pos, java.util.Set<BlockPos> tiles) {
        boolean floor = false;
        // Looks at the four horizontal neighbours only, at the block's own height.
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos n = pos.relative(d);
            if (tiles.contains(n)) {
                // A neighbouring room tile wins at once, even if another side also has walkable
                // floor.
                return 0;
            }
            try {
                // A failing walkability check for one neighbour is ignored, and the others are
                // still tried.
                if (NavGraph.standingCandidate(level, n).walkable()) {
                    floor = true;
                }
            } catch (RuntimeException | LinkageError ignored) {}
        }
        // 1 when some neighbour is walkable but not a room tile; 2 when none is walkable.
        return floor ? 1 : 2;
    }

    /** Near the door or near one of the building's walk tiles. */
    private static boolean nearRoomWalk(BlockPos pos, RoomCheck.Result room, Building b) {
        if (nearDoor(pos, b)) {
            return true;
        }
        try {
            // Goes through every walk tile for each candidate block and stops at the first one
            // within 2 blocks horizontally and 4 vertically.
            for (BlockPos t : b.getNavMeshBlocks()) {
                if (Math.abs(pos.getX() - t.getX()) <= 2 && Math.abs(pos.getZ() - t.getZ()) <= 2
                        && Math.abs(pos.getY() - t.getY()) <= 4) {
                    return true;
                }
            }
        } catch (RuntimeException | LinkageError ignored) {}
        return false;
    }

    /** Per room type: what to stock, and how many it takes. */
    private static List<Need> needs(Building b) {
        // The order of needs added here sets the need indexes used by countedFor in scan and by
        // perNeed[1] in check, so reordering changes what those indexes point at.
        List<Need> n = new ArrayList<>();
        if (b instanceof KitchenBuilding) {
            // A Blast Furnace matches the heat need here; check and problems then point out when
            // it is the only counted heat source.
            n.add(new Need("Heat source (furnace, smoker, campfire, stove)",
                    s -> is(s, Blocks.FURNACE, Blocks.SMOKER, Blocks.BLAST_FURNACE)
                            || s.is(BlockTags.CAMPFIRES), 1, false));
            // Only a normal Crafting Table is matched here.
            n.add(new Need("Crafting table", s -> is(s, Blocks.CRAFTING_TABLE), 1, false));
        } else if (b instanceof ForgeBuilding) {
            n.add(new Need("Anvil", s -> s.is(BlockTags.ANVIL), 1, false));
            n.add(new Need("Furnace", s -> is(s, Blocks.FURNACE, Blocks.BLAST_FURNACE), 1, false));
        } else if (b instanceof LibraryBuilding) {
            n.add(new Need("Enchanting table", s -> is(s, Blocks.ENCHANTING_TABLE), 1, false));
            n.add(new Need("Bookshelves", s -> is(s, Blocks.BOOKSHELF, Blocks.CHISELED_BOOKSHELF), 1, true));
        } else if (b instanceof SchoolBuilding) {
            n.add(new Need("Lectern", s -> is(s, Blocks.LECTERN), 1, false));
        } else if (b instanceof TavernBuilding) {
            n.add(new Need("Note block or jukebox (a stage)", s -> is(s, Blocks.NOTE_BLOCK, Blocks.JUKEBOX), 1, false));
        } else if (b instanceof ArcheryRangeBuilding) {
            n.add(new Need("Target block", s -> is(s, Blocks.TARGET), 1, false));
            n.add(new Need("Fletching table", s -> is(s, Blocks.FLETCHING_TABLE), 1, true));
            n.add(new Need("Hay bales behind the targets", s -> is(s, Blocks.HAY_BLOCK), 1, true));
        } else if (b instanceof MageTowerBuilding) {
            n.add(new Need("Enchanting table or lectern", s -> is(s, Blocks.ENCHANTING_TABLE, Blocks.LECTERN), 1, false));
            n.add(new Need("Bookshelves", s -> is(s, Blocks.BOOKSHELF, Blocks.CHISELED_BOOKSHELF), 3, false));
            n.add(new Need("Amethyst (block, cluster or bud)", s -> is(s, Blocks.AMETHYST_BLOCK, Blocks.BUDDING_AMETHYST,
                    Blocks.AMETHYST_CLUSTER, Blocks.LARGE_AMETHYST_BUD, Blocks.MEDIUM_AMETHYST_BUD, Blocks.SMALL_AMETHYST_BUD), 1, false));
        } else if (b instanceof ButcheryBuilding) {
            // Requires both the registry path prefix and the logs tag. For example,
            // stripped_oak_log matches, while plain oak_log fails the prefix test.
            n.add(new Need("Stripped log (chopping block)", s -> BuiltInRegistries.BLOCK.getKey(s.getBlock()).getPath().startsWith("stripped_")
                    && s.is(BlockTags.LOGS), 1, false));
            n.add(new Need("Grindstone", s -> is(s, Blocks.GRINDSTONE), 1, true));
        } else if (b instanceof StorageBuilding) {
            // Matched by block class rather than by a fixed list of blocks, so any block extending
            // ChestBlock or BarrelBlock counts.
            n.add(new Need("Chests or barrels", s -> s.getBlock() instanceof ChestBlock
                    || s.getBlock() instanceof net.minecraft.world.level.block.BarrelBlock, 1, false));
            n.add(new Need("Crafting table", s -> is(s, Blocks.CRAFTING_TABLE), 1, true));
            n.add(new Need("Furnace (miner's charcoal)", s -> is(s, Blocks.FURNACE), 1, true));
            n.add(new Need("Composter", s -> is(s, Blocks.COMPOSTER), 1, true));
        } else if (b instanceof TownHallBuilding) {
            // Any BedBlock matches, whatever its colour.
            n.add(new Need("Bed for the Mayor", s -> s.getBlock() instanceof BedBlock, 1, false));
        } else if (b instanceof MerchantStallBuilding) {
            n.add(new Need("Barrel (trading counter)", s -> s.getBlock() instanceof net.minecraft.world.level.block.BarrelBlock, 1, true));
        } else if (b instanceof BarracksBuilding) {
            n.add(new Need("Beds for defenders", s -> s.getBlock() instanceof BedBlock, 1, true));
        } else if (b instanceof WatchtowerBuilding) {
            n.add(new Need("Bell", s -> is(s, Blocks.BELL), 1, true));
        }
        return n;
    }

    /**
     * True when the state is any of the given blocks; with no blocks given it is false.
     */
    private static boolean is(BlockState s, net.minecraft.world.level.block.Block... blocks) {
        for (var b : blocks) {
            if (s.is(b)) return true;
        }
        return false;
    }

    public static String name(Building b) {
        // A null, blank or throwing display name falls back to a name derived from the building's
        // class.
        try {
            String n = b.getDisplayName();
            if (n != null && !n.isBlank()) return n;
        } catch (RuntimeException ignored) {}
        return WorkCheck.buildingName(b.getClass());
    }

}
