/*
 * Stand-in for Minecraft's ItemFrame (net.minecraft.world.entity.decoration): a frame hung on a
 * block face, holding one item. Written from the mod's calls.
 */
package net.minecraft.world.entity.decoration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * An item frame in the block space at {@link #getPos()}, facing {@link #getDirection()}; the
 * block it hangs on is the one behind it.
 */
public class ItemFrame extends Entity {
    private BlockPos pos = BlockPos.ZERO;
    private Direction direction = Direction.SOUTH;
    private ItemStack item = ItemStack.EMPTY;

    public ItemFrame(EntityType<? extends ItemFrame> type, Level level) {
        super(type, level);
    }

    /** A frame in the space {@code pos}, facing {@code direction} (away from its wall). */
    public ItemFrame(Level level, BlockPos pos, Direction direction) {
        this(EntityType.ITEM_FRAME, level);
        this.pos = pos;
        this.direction = direction;
        setPos(pos.getX() + 0.5 - direction.getStepX() * 0.46875, pos.getY() + 0.5,
                pos.getZ() + 0.5 - direction.getStepZ() * 0.46875);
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

    /** The block space the frame occupies. */
    public BlockPos getPos() {
        return pos;
    }

    @Override
    public BlockPos blockPosition() {
        return pos;
    }

    /** The way the frame faces. */
    @Override
    public Direction getDirection() {
        return direction;
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack stack) {
        item = stack;
    }
}
