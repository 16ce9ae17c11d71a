/*
 * Finds floor a villager could walk on near a building but that the building's stored room left
 * out, and files each such spot under a reason for display. check first walks breadth-first
 * outward from the room's tiles (or one entry tile), within a box, a height band and a tile cap,
 * tallying open-sky, missing-floor, low-headroom and ledge spots as it goes. It then sorts each
 * roofed tile it reached into another building's room, a ceiling jump or plain uncounted floor.
 * lines, reasons and summary turn the resulting Result into text and read nothing else. ceiling
 * and underStairs supply the heights both phases compare.
 */
package net.zentetra.menuexpander.info;

import com.alex.test.village.NavGraph;
import com.alex.test.village.VillageManager;
import com.alex.test.village.building.Building;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;

/**
 * Walks the walkable floor around a building's stored room and explains why floor that
 * villagers could reach was left out of it.
 */
public final class RoomCheck {
    // Upper bound on the number of reached tiles the walk collects.
    private static final int MAX_TILES = 600;
    // Horizontal search radius around the room's entry tile.
    private static final int RADIUS = 12;
    // How far up the ceiling search looks.
    private static final int MAX_ROOF = 30;

    /** One reason a tile drops out of the room. Each is counted as a block of this kind on the map. */
    public enum Kind {
        /** Reached floor that belongs to another building's room. */
        OTHER_ROOM,
        /** Floor next to a ceiling that changes by more than 1 block. */
        CEILING,
        /** Reached floor that is not in the room for no reason found here. */
        NOT_COUNTED,
        /** Open to the sky. */
        OPEN_SKY,
        /** Nothing solid underneath: a hole, a bottom slab, a pane, or a fence edge. */
        NO_FLOOR,
        /** Too little headroom over the floor. */
        LOW_HEAD,
        /** A drop next to the spot. */
        LEDGE,
        /** Uncounted floor that lies past a ceiling jump. */
        BEYOND_CUT
    }

    /** tiles: the size of the stored room. */
    public record Result(int tiles, Map<String, Integer> otherRooms,
                         int ceilingJump, BlockPos ceilingAt, int ceilingFrom, int ceilingTo, boolean ceilingTall,
                         int notCounted, BlockPos notCountedAt,
                         int openSky, BlockPos openSkyAt, int noFloor, BlockPos noFloorAt,
                         int lowHead, BlockPos lowHeadAt, int ledge, BlockPos ledgeAt,
                         Map<Kind, List<BlockPos>> spots) {
        /** Total floor tiles and spots left out of the room. */
        public int leftOut() {
            // check classifies each position at most once, so this sum counts distinct tiles and
            // spots; ceilingJump counts every flagged tile, not only the one reported.
            return otherRooms.values().stream().mapToInt(Integer::intValue).sum()
                + ceilingJump + notCounted + openSky + noFloor + lowHead + ledge;
        }
    }

    /**
     * Failures in the room and entry-tile lookups, the standing test and the other-building scan
     * are caught and treated as missing data. If the room, entry tile and door are all absent,
     * nothing is walked and every count is zero with no spots.
     */
    public static Result check(ServerLevel level, VillageManager mgr, Building b) {
        Set<BlockPos> room = new HashSet<>();
        // A failure here leaves room empty, so the walk starts from the entry tile or door instead
        // and the reported size is 0.
        try { room.addAll(b.getNavMeshBlocks()); } catch (RuntimeException | LinkageError e) { /* best effort */ }
        BlockPos center = null;
        try { center = b.entryTile(); } catch (RuntimeException | LinkageError e) { /* best effort */ }
        // The door position is used only when the entry tile is missing or its lookup failed.
        if (center == null) center = b.getDoorPos();

        Set<BlockPos> start = new HashSet<>(room);
        // With an empty room the walk starts from this single tile, and since minY and maxY then
        // come from it alone, the walk stays on that one level.
        if (start.isEmpty() && center != null) start.add(center);

        Map<Kind, List<BlockPos>> spots = new EnumMap<>(Kind.class);
        // Start tiles are marked seen up front, so they are never added to reached; reached holds
        // only floor the walk found.
        Set<BlockPos> seen = new HashSet<>(start);
        Set<BlockPos> reached = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>(start);
        int minY = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE;
        // The height band runs from the lowest to the highest start tile: a room spanning y 64 to
        // 66 lets the walk move between those levels but never to 63 or 67.
        for (BlockPos s : start) { minY = Math.min(minY, s.getY()); maxY = Math.max(maxY, s.getY()); }
        int openSky = 0, noFloor = 0, lowHead = 0, ledge = 0;
        BlockPos openAt = null, noFloorAt = null, lowAt = null, ledgeAt = null;

        // The cap is tested only between polls, and one poll can add up to 12 tiles (4 directions
        // times 3 heights), so reached can end at up to 611.
        while (!queue.isEmpty() && reached.size() < MAX_TILES) {
            BlockPos t = queue.poll();
            for (Direction d : Direction.Plane.HORIZONTAL) {
                // Each horizontal step may also go one block up or down, so single-block steps and
                // stairs are followed; the level move is tried first.
                for (int dy : new int[] {0, 1, -1}) {
                    BlockPos n = t.relative(d).above(dy);
                    // The box reaches 12 blocks each way horizontally and 4 vertically from the
                    // entry tile, for example x 88 to 112 for an entry at x 100; with no center
                    // only the height band applies.
                    if ((center != null && (Math.abs(n.getX() - center.getX()) > RADIUS
                            || Math.abs(n.getZ() - center.getZ()) > RADIUS
                            || Math.abs(n.getY() - center.getY()) > 4))) continue;
                    if (n.getY() < minY || n.getY() > maxY) continue;
                    // seen makes each position get tested once, by whichever tile reaches it
                    // first, so no spot is tallied twice.
                    if (!seen.add(n)) continue;
                    BlockState feet = level.getBlockState(n);
                    // Doors, fence gates and trapdoors are neither walked through nor tallied, so
                    // the walk never passes into the space behind them.
                    if (isDoorway(feet)) continue;
                    NavGraph.StandingCandidate sc;
                    // A position whose standing test throws is dropped; it stays in seen and is
                    // not tried again.
                    try { sc = NavGraph.standingCandidate(level, n); } catch (RuntimeException | LinkageError e) { continue; }
                    if (sc.walkable()) {
                        // Walkable floor outside the room only counts when it has a roof.
                        if (room.contains(n) || roofed(level, n)) {
                            reached.add(n);
                            queue.add(n);
                        } else {
                            // Open-sky floor is tallied but not queued, so the walk stops there in
                            // that direction; the first such tile becomes the example position.
                            openSky++;
                            if (openAt == null) openAt = n;
                            mark(spots, Kind.OPEN_SKY, n);
                        }
                        continue;
                    }
                    // Only level spots with nothing solid at the feet are reported as unusable floor.
                    if (dy != 0 || !feet.getCollisionShape(level, n).isEmpty()) continue;
                    if (!sc.surface()) {  // hole, bottom slab, pane, fence edge
                        // The tests run in order, so a spot is filed only under its first failing
                        // one. A spot that passes surface, headroom and ledge yet is still not
                        // walkable gets no tally.
                        noFloor++;
                        if (noFloorAt == null) noFloorAt = n;
                        mark(spots, Kind.NO_FLOOR, n);
                    } else if (!sc.headroom()) {
                        lowHead++;
                        if (lowAt == null) lowAt = n;
                        mark(spots, Kind.LOW_HEAD, n);
                    } else if (!sc.ledgeSafe()) {
                        ledge++;
                        if (ledgeAt == null) ledgeAt = n;
                        mark(spots, Kind.LEDGE, n);
                    }
                }
            }
        }

        // Insertion order keeps owners in the order first met, which is the order reasons lists
        // them in.
        Map<String, Integer> others = new LinkedHashMap<>();
        int notCounted = 0, ceiling = 0, ceilingFrom = 0, ceilingTo = 0;
        boolean tall = false, atEdge = false;
        BlockPos notAt = null, ceilingAt = null;
        // reached is a HashSet, so the tile shown as first for each reason follows hash order, not
        // walk order.
        for (BlockPos n : reached) {
            if (room.contains(n)) continue;
            String owner = null;
            try {
                // The first other building whose room holds the tile wins; the key joins name and
                // frame position, so two buildings with the same name stay separate entries.
                for (Building o : mgr.getBuildings()) {
                    if (o == b || !o.getNavMeshBlocks().contains(n)) continue;
                    owner = BuildingCheck.name(o) + " at " + short3(o.getItemFramePos());
                    break;
                }
            } catch (RuntimeException | LinkageError e) { /* best effort */ }
            if (owner != null) {
                others.merge(owner, 1, Integer::sum);
                mark(spots, Kind.OTHER_ROOM, n);
                continue;
            }
            // here is the absolute y of the first blocking block overhead, or MIN_VALUE when there
            // is none; such a tile, or one under a bottom-half stair, skips the jump search and
            // ends up as not counted.
            int here = ceiling(level, n);
            // Look for a neighbour whose ceiling differs by more than 1 block, preferring one inside the room.
            BlockPos fromTile = null;
            int from = Integer.MIN_VALUE;
            if (here != Integer.MIN_VALUE && !underStairs(level, n, here)) {
                for (Direction d : Direction.Plane.HORIZONTAL) {
                    for (int dy = -1; dy <= 1; dy++) {
                        BlockPos m = n.relative(d).above(dy);
                        // Only neighbours that are room tiles or reached floor are compared, at
                        // the same three heights the walk uses.
                        if (!(room.contains(m) || reached.contains(m))) continue;
                        int there = ceiling(level, m);
                        if (there == Integer.MIN_VALUE || underStairs(level, m, there)) continue;
                        // Absolute ceiling heights are compared and a difference of 1 is allowed:
                        // ceilings at y 67 and 68 pass, 67 and 69 make a jump.
                        if (Math.abs(there - here) <= 1) continue;
                        // && binds tighter than ||, so a room neighbour replaces an earlier
                        // non-room pick and otherwise the first neighbour found is kept.
                        if (fromTile == null || room.contains(m) && !room.contains(fromTile)) {
                            fromTile = m;
                            from = there;
                        }
                    }
                }
            }
            if (fromTile != null) {
                ceiling++;
                mark(spots, Kind.CEILING, n);
                // Report the first jump found, but prefer one that borders the room.
                boolean edge = room.contains(fromTile);
                // The current example stays unless this tile borders the room and the current one
                // does not, so once an edge tile is chosen it is never replaced.
                if (ceilingAt != null && (!edge || atEdge)) continue;
                atEdge = edge;
                ceilingAt = n;
                // Both values are headroom, ceiling y minus floor y: floor at 64 under a ceiling
                // block at 67 gives 3 blocks of space. tall holds only when both sides have at
                // least 3, and it picks the wording in reasons.
                ceilingFrom = from - fromTile.getY();
                ceilingTo = here - n.getY();
                tall = ceilingFrom >= 3 && ceilingTo >= 3;
                continue;
            }
            notCounted++;
            if (notAt == null) notAt = n;
            mark(spots, Kind.NOT_COUNTED, n);
        }
        // With a ceiling jump, the uncounted floor is shown as lying past the cut.
        if (ceiling > 0 && spots.containsKey(Kind.NOT_COUNTED))
            spots.put(Kind.BEYOND_CUT, spots.remove(Kind.NOT_COUNTED));

        // notCounted keeps its value after the spots move to BEYOND_CUT, so reasons still reports
        // those tiles, worded as lying past the cut.
        return new Result(room.size(), others,
            ceiling, ceilingAt, ceilingFrom, ceilingTo, tall,
            notCounted, notAt,
            openSky, openAt,
            noFloor, noFloorAt, lowHead, lowAt, ledge, ledgeAt, spots);
    }

    private static void mark(Map<Kind, List<BlockPos>> spots, Kind k, BlockPos p) {
        // Positions go in through immutable(), so a mutable position passed in cannot change the
        // stored list afterwards.
        spots.computeIfAbsent(k, x -> new ArrayList<>()).add(p.immutable());
    }

    private static boolean roofed(ServerLevel level, BlockPos feet) {
        // Roofed means some blocking block lies within MAX_ROOF blocks above the feet.
        return ceiling(level, feet) != Integer.MIN_VALUE;
    }

    /**
     * Scans upward from one block above the feet. Climbable blocks such as ladders and vines are
     * skipped, so a ladder shaft is not a roof. Any block that blocks motion, or any non-air block
     * with a collision shape, ends the scan. Returns the absolute y, or MIN_VALUE after 30 blocks
     * without one.
     */
    private static int ceiling(ServerLevel level, BlockPos feet) {
        BlockPos.MutableBlockPos p = feet.mutable();
        for (int i = 1; i <= MAX_ROOF; i++) {
            p.setY(feet.getY() + i);
            BlockState s = level.getBlockState(p);
            if (s.is(BlockTags.CLIMBABLE)) continue;
            if (s.blocksMotion() || (!s.isAir() && !s.getCollisionShape(level, p).isEmpty())) return p.getY();
        }
        return Integer.MIN_VALUE;
    }

    private static boolean underStairs(ServerLevel level, BlockPos feet, int ceilingY) {
        // A bottom-half stair overhead takes a tile out of the jump comparison on either side, so
        // the low space under a staircase never registers as a ceiling jump.
        BlockState s = level.getBlockState(new BlockPos(feet.getX(), ceilingY, feet.getZ()));
        return s.getBlock() instanceof StairBlock && s.getValue(StairBlock.HALF) == Half.BOTTOM;
    }

    private static String height(int h) {
        // Pluralises for the reason text: 1 gives "1 block", 3 gives "3 blocks".
        return h + " block" + (h == 1 ? "" : "s");
    }

    private static boolean isDoorway(BlockState s) {
        return s.getBlock() instanceof DoorBlock
            || s.getBlock() instanceof FenceGateBlock
            || s.getBlock() instanceof TrapDoorBlock;
    }

    /** The room size line, a warning for tiny rooms, and one line per reason. */
    public static List<BuildingCheck.Line> lines(Result r) {
        List<BuildingCheck.Line> out = new ArrayList<>();
        // Rooms of 2 tiles or fewer switch the headline to the same colour value the warning line
        // uses.
        out.add(new BuildingCheck.Line(
            "Room: " + r.tiles() + " floor tile" + (r.tiles() == 1 ? "" : "s") + " villagers can use",
            r.tiles() <= 2 ? WorkCheck.RED : 0xFFE0B040));
        if (r.tiles() <= 2) {
            out.add(new BuildingCheck.Line(
                "Only blocks right next to these tiles count, so most of the room's working blocks are ignored.",
                WorkCheck.RED));
        }
        // Every reason from reasons gets its own line, in the same order.
        for (String why : reasons(r)) out.add(new BuildingCheck.Line("✘ " + why, WorkCheck.YELLOW));
        return out;
    }

    /** Every reason floor was left out of the room. */
    public static List<String> reasons(Result r) {
        List<String> out = new ArrayList<>();
        // Other-room messages come first, one per owning building.
        r.otherRooms().forEach((who, n) -> out.add(n + " floor tile" + (n == 1 ? "" : "s") + " here belong to the "
            + who + "'s room. Two buildings can't share floor: put a door between them so each has its own room."));
        // Exactly one of the two ceiling messages is produced, chosen by ceilingTall: this one
        // when either side has under 3 blocks, the next one when both have at least 3.
        if (r.ceilingJump() > 0 && !r.ceilingTall())
            out.add(r.ceilingJump() + " floor tile" + (r.ceilingJump() == 1 ? " was" : "s were")
                + " cut off where the space above the floor goes from " + height(r.ceilingFrom())
                + " to " + height(r.ceilingTo()) + " (first at " + short3(r.ceilingAt()) + "). "
                + "ZenteTra only carries a room past a ceiling that changes by more than 1 block when both sides have at least 3 blocks of space, and here one side has less. "
                + "Make the ceiling one even height or step it 1 block at a time. A thick wall around a door often does this: the spot just inside has a low ceiling, then the room's roof is higher.");
        if (r.ceilingJump() > 0 && r.ceilingTall())
            out.add(r.ceilingJump() + " floor tile" + (r.ceilingJump() == 1 ? " was" : "s were")
                + " left out past a ceiling that changes from " + height(r.ceilingFrom())
                + " to " + height(r.ceilingTo()) + " of space (first at " + short3(r.ceilingAt()) + "). "
                + "ZenteTra treats the part past a change of more than 1 block as a separate section, and drops that whole section when any of its floor is open to the sky. "
                + "Make the ceiling one even height or step it 1 block at a time, or close off that part's open sides.");
        if (r.openSky() > 0)
            out.add(r.openSky() + " floor tile" + (r.openSky() == 1 ? " has" : "s have")
                + " no roof above (first at " + short3(r.openSkyAt()) + "). ZenteTra sees floor open to the sky as outside.");
        if (r.noFloor() > 0)
            out.add(r.noFloor() + " spot" + (r.noFloor() == 1 ? " has" : "s have")
                + " no solid block to stand on (first at " + short3(r.noFloorAt())
                + "): a hole, a bottom slab, a pane or a fence edge.");
        if (r.lowHead() > 0)
            out.add(r.lowHead() + " spot" + (r.lowHead() == 1 ? " has" : "s have")
                + " less than 2 blocks of space above the floor (first at " + short3(r.lowHeadAt()) + ").");
        if (r.ledge() > 0)
            out.add(r.ledge() + " spot" + (r.ledge() == 1 ? " is" : "s are")
                + " next to a drop villagers won't risk (first at " + short3(r.ledgeAt()) + ").");
        // When a jump exists these are the tiles check moved to BEYOND_CUT, so the message calls
        // them past the cut and gives no position of their own.
        if (r.notCounted() > 0 && r.ceilingJump() > 0)
            out.add(r.notCounted() + " more floor tile" + (r.notCounted() == 1 ? " is" : "s are")
                + " past that cut-off, so " + (r.notCounted() == 1 ? "it's" : "they're") + " left out too. Fix the ceiling and they'll all count.");
        else if (r.notCounted() > 0)
            out.add(r.notCounted() + " floor tile" + (r.notCounted() == 1 ? "" : "s") + " villagers can stand on weren't counted (first at " + short3(r.notCountedAt()) + "). "
                + "Usually the floor or ceiling height changes there, which splits the room. Taking the building's token out of its frame and putting it back makes ZenteTra scan the room again.");
        return out;
    }

    /**
     * A one-paragraph summary of a small room, or null when the room has more than 2 tiles and
     * at least as many tiles as were left out.
     */
    public static String summary(String building, Result r) {
        // A room of 1 or 2 tiles always gets a summary, even with nothing left out; a larger one
        // only when more was left out than it holds, for example 5 tiles with 8 left out.
        if (r.tiles() > 2 && r.leftOut() == 0) return null;
        if (r.tiles() > 2 && r.tiles() >= r.leftOut()) return null;
        // Only the first reason is appended, so the order in reasons decides which one the summary
        // shows; with no reasons the text ends after the room size.
        List<String> why = reasons(r);
        return "The " + building + "'s room has only " + r.tiles() + " floor tile"
            + (r.tiles() == 1 ? "" : "s") + " villagers can use, so only blocks right beside "
            + (r.tiles() == 1 ? "it" : "them") + " count." + (why.isEmpty() ? "" : " " + why.get(0));
    }

    /** Formats a position as X, Y, Z, or "?" when there is none. */
    static String short3(BlockPos p) {
        return p == null ? "?" : p.getX() + ", " + p.getY() + ", " + p.getZ();
    }

    private RoomCheck() {}
}
