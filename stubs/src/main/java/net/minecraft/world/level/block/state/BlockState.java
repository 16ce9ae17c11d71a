/*
 * Stand-in for Minecraft's BlockState (net.minecraft.world.level.block.state): a block with
 * values for its properties. Written from the mod's calls.
 */
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * One state of a block. There is one object per combination of values (see StateDefinition), so
 * setValue returns that shared object.
 */
public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean is(TagKey<Block> tag) {
        return tag.contains(block);
    }

    /** A property's value; throws when the block has no such property. */
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) {
            throw new IllegalArgumentException("Cannot get property " + property
                    + " as it does not exist in " + block);
        }
        return property.getValueClass().cast(v);
    }

    /** The state with one value changed; throws for a foreign property or impossible value. */
    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property,
            V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property
                    + " as it does not exist in " + block);
        }
        if (!property.getPossibleValues().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value
                    + " on " + block);
        }
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return block.getStateDefinition().state(changed);
    }

    public boolean isAir() {
        return block.properties.isAir;
    }

    /** Whether placing a block here replaces this one (air, grass). */
    public boolean canBeReplaced() {
        return block.properties.replaceable;
    }

    /** Whether the block stops movement (it has collision and is not air). */
    public boolean blocksMotion() {
        return block.properties.hasCollision && !isAir();
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return block.getCollisionShape(this, level, pos, CollisionContext.empty());
    }

    /** This state after the neighbour in {@code direction} became {@code neighbour}. */
    public BlockState updateShape(Direction direction, BlockState neighbour, LevelAccessor level,
            BlockPos pos, BlockPos neighbourPos) {
        return block.updateShape(this, direction, neighbour, level, pos, neighbourPos);
    }

    /** A right-click on this block with an empty hand. */
    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return block.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    @Override
    public String toString() {
        return block + (values.isEmpty() ? "" : values.toString());
    }
}
