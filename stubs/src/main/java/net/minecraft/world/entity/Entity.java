/*
 * Stand-in for Minecraft's Entity (net.minecraft.world.entity), with NeoForge's persistent-data
 * extension: anything that lives in a level at a position. Written from the mod's calls.
 */
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * An entity: its type, level, network id, UUID, position, rotation, motion, custom name and
 * tags. Distances are computed from the positions.
 */
public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final EntityType<?> type;
    private final Level level;
    private final int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    /** The position and rotation at the start of the current tick (for interpolation). */
    public double xo;
    public double yo;
    public double zo;
    public float yRotO;
    /** Ticks lived (entities are not ticked here, so it stays 0). */
    public int tickCount;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private Component customName;
    private final Set<String> tags = new HashSet<>();
    private boolean removed;
    private boolean shiftKeyDown;
    private boolean glowing;
    private CompoundTag persistentData;
    /** Values kept in sync with clients, declared by {@link #defineSynchedData}. */
    protected final SynchedEntityData entityData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    /** Declares this entity's synced values with their defaults. */
    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    /** Writes the entity's saved data into {@code tag} (here: only its own data). */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        addAdditionalSaveData(tag);
        return tag;
    }

    /** Reads saved data back (a loaded chunk, or /summon's NBT). */
    public void load(CompoundTag tag) {
        readAdditionalSaveData(tag);
    }

    public Level level() {
        return level;
    }

    /** The network id, unique in this run. */
    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    // ---- position and motion ----

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    /** The block the entity's feet are in. */
    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Places the entity and sets its old position too, so nothing interpolates. */
    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        xo = x;
        yo = y;
        zo = z;
        setYRot(yRot);
        setXRot(xRot);
        yRotO = yRot;
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    /** The horizontal direction the entity faces (yaw 0 is south, 90 west). */
    public Direction getDirection() {
        int q = Math.floorMod((int) Math.floor(yRot / 90.0 + 0.5), 4);
        return switch (q) {
            case 0 -> Direction.SOUTH;
            case 1 -> Direction.WEST;
            case 2 -> Direction.NORTH;
            default -> Direction.EAST;
        };
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(double dx, double dy, double dz) {
        deltaMovement = new Vec3(dx, dy, dz);
    }

    /** Eye height above the feet: 85% of the type's height. */
    public float getEyeHeight() {
        return type == null ? 0 : type.getHeight() * 0.85F;
    }

    /** The box the entity takes up, from its type's size. */
    public AABB getBoundingBox() {
        double w = (type == null ? 0 : type.getWidth()) / 2.0;
        double h = type == null ? 0 : type.getHeight();
        return new AABB(x - w, y, z - w, x + w, y + h, z + w);
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px;
        double dy = y - py;
        double dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity e) {
        return distanceToSqr(e.x, e.y, e.z);
    }

    // ---- names and tags ----

    /** The custom name if set, else the type's name. */
    public Component getName() {
        return customName != null ? customName : type.getDescription();
    }

    public Component getDisplayName() {
        return getName();
    }

    public void setCustomName(Component name) {
        customName = name;
    }

    /** The live set of scoreboard tags. */
    public Set<String> getTags() {
        return tags;
    }

    public boolean addTag(String tag) {
        return tags.add(tag);
    }

    public boolean removeTag(String tag) {
        return tags.remove(tag);
    }

    /** NeoForge's per-entity data tag: one live tag, created on first use. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    // ---- state ----

    public boolean isRemoved() {
        return removed;
    }

    /** Removes the entity; levels stop finding it. */
    public void discard() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean down) {
        shiftKeyDown = down;
    }

    /** Whether the entity is drawn with a glowing outline (its glowing flag). */
    public boolean isCurrentlyGlowing() {
        return glowing;
    }

    public void setGlowingTag(boolean glowing) {
        this.glowing = glowing;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isPickable() {
        return false;
    }

    public boolean isPushable() {
        return false;
    }

    public boolean isAttackable() {
        return true;
    }

    /** Takes damage; a plain entity has no health, so nothing happens. */
    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    public boolean shouldBeSaved() {
        return !removed;
    }

    /** A player's right-click on this entity; a plain entity takes no action. */
    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", "
                + x + ", " + y + ", " + z + "]";
    }
}
