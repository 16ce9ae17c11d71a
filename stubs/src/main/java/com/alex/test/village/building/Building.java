/*
 * Stand-in for ZenteTra's Building (com.alex.test.village.building): a village building with its
 * door, its shell box, the floor tiles of its room (the nav mesh), the working blocks ZenteTra
 * counted, and its item-frame token. Written from the mod's calls.
 */
package com.alex.test.village.building;

import com.alex.test.village.NavGraph;
import com.alex.test.village.VillageManager;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * A building of a village. Build one with a subclass constructor, give it floor tiles with
 * {@link #addFloor}, the working blocks ZenteTra counted with {@link #addFunctional} and its token
 * frame with {@link #setItemFrame}, then hand it to {@link VillageManager#addBuilding}. Whether it
 * works is worked out from the world: it has a room when it has floor tiles, and villagers reach
 * it when its entry tile can be stood on.
 */
public class Building {

    private final UUID id;
    private final BlockPos door;
    private final BlockPos shellMin;
    private final BlockPos shellMax;
    private final Set<BlockPos> tiles = new LinkedHashSet<>();
    private final Set<BlockPos> functional = new LinkedHashSet<>();
    private BlockPos entry;
    private BlockPos framePos;
    private UUID frameId;
    private VillageManager village;

    /**
     * A building; its id is derived from the door position.
     *
     * @param door     the door block
     * @param shellMin lowest corner of its walls and roof
     * @param shellMax highest corner of its walls and roof
     */
    public Building(BlockPos door, BlockPos shellMin, BlockPos shellMax) {
        this.door = door;
        this.shellMin = shellMin;
        this.shellMax = shellMax;
        this.id = UUID.nameUUIDFromBytes(("building " + door.getX() + " " + door.getY() + " "
                + door.getZ()).getBytes(StandardCharsets.UTF_8));
    }

    /** Adds floor tiles of its room: the positions a villager stands in. */
    public Building addFloor(BlockPos... floor) {
        Collections.addAll(tiles, floor);
        return this;
    }

    /** Adds working blocks ZenteTra counted in its last scan. */
    public Building addFunctional(BlockPos... blocks) {
        Collections.addAll(functional, blocks);
        return this;
    }

    /** Sets its token frame: where it hangs and the frame entity's UUID. */
    public Building setItemFrame(BlockPos pos, UUID frame) {
        this.framePos = pos;
        this.frameId = frame;
        return this;
    }

    /** Sets the tile villagers enter by (by default the floor tile nearest the door). */
    public Building setEntryTile(BlockPos tile) {
        this.entry = tile;
        return this;
    }

    /** Called by {@link VillageManager#addBuilding}: the village it belongs to. */
    public void joinVillage(VillageManager v) {
        this.village = v;
    }

    public UUID getId() {
        return id;
    }

    /** Its name, e.g. "Merchant Stall", from its kind. */
    public String getDisplayName() {
        return getClass().getSimpleName().replace("Building", "")
                .replaceAll("(?<=[a-z])(?=[A-Z])", " ");
    }

    public BlockPos getDoorPos() {
        return door;
    }

    public BlockPos shellMin() {
        return shellMin;
    }

    public BlockPos shellMax() {
        return shellMax;
    }

    public BlockPos getItemFramePos() {
        return framePos;
    }

    public UUID getItemFrameId() {
        return frameId;
    }

    /** The room's floor tiles. */
    public Set<BlockPos> getNavMeshBlocks() {
        return Collections.unmodifiableSet(tiles);
    }

    /** The working blocks ZenteTra counted. */
    public Set<BlockPos> getFunctionalBlocks() {
        return Collections.unmodifiableSet(functional);
    }

    /** The tile villagers enter by: the one set, else the floor tile nearest the door. */
    public BlockPos entryTile() {
        if (entry != null) return entry;
        BlockPos best = null;
        for (BlockPos t : tiles) {
            if (best == null || t.distSqr(door) < best.distSqr(door)) best = t;
        }
        return best;
    }

    /** Inside its shell. */
    public boolean isInRoom(BlockPos pos) {
        return within(pos, 0);
    }

    /** Within a block of its shell. */
    public boolean isNearRoom(BlockPos pos) {
        return within(pos, 1);
    }

    private boolean within(BlockPos p, int grow) {
        return p.getX() >= shellMin.getX() - grow && p.getX() <= shellMax.getX() + grow
                && p.getY() >= shellMin.getY() - grow && p.getY() <= shellMax.getY() + grow
                && p.getZ() >= shellMin.getZ() - grow && p.getZ() <= shellMax.getZ() + grow;
    }

    /** It has a room: some floor tiles. */
    public boolean isShapeValid() {
        return !tiles.isEmpty();
    }

    /** Villagers can get in: its entry tile can be stood on. */
    public boolean isAccessValid() {
        BlockPos e = entryTile();
        return level() != null && e != null && NavGraph.standingCandidate(level(), e).walkable();
    }

    /** Villagers can use it. */
    public boolean isValid() {
        return isShapeValid() && isAccessValid();
    }

    /** Whether how many villagers fit inside matters for this kind. */
    public boolean countsCrowding() {
        return false;
    }

    /** How much room its floor gives; null before it joins a village. */
    public BuildingSpace.Result getSpace() {
        return level() == null ? null : BuildingSpace.measure(level(), tiles);
    }

    /** The level of its village, or null before it joins one. */
    protected ServerLevel level() {
        return village == null ? null : (ServerLevel) village.getLevel();
    }

    /** Its village, or null before it joins one. */
    protected VillageManager village() {
        return village;
    }
}
