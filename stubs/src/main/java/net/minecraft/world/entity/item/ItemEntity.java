/*
 * Stand-in for Minecraft's ItemEntity (net.minecraft.world.entity.item): a stack lying on the
 * ground. Written from the mod's calls.
 */
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** An item on the ground, with a delay before it can be picked up. */
public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        xo = x;
        yo = y;
        zo = z;
        this.item = stack;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    public ItemStack getItem() {
        return item;
    }

    /** Ticks left before a player can pick it up. */
    public int getPickUpDelay() {
        return pickupDelay;
    }

    public void setPickUpDelay(int ticks) {
        pickupDelay = ticks;
    }
}
