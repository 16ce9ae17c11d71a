/*
 * Stand-in for Minecraft's HorizontalDirectionalBlock (net.minecraft.world.level.block): a block
 * that faces one of the four horizontal directions. Written from the mod's calls.
 */
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/** A block facing north, south, west or east; subclasses add FACING to their definition. */
public abstract class HorizontalDirectionalBlock extends Block {
    public static final DirectionProperty FACING = DirectionProperty.create("facing",
            Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);

    protected HorizontalDirectionalBlock(Properties properties) {
        super(properties);
    }

    /** How the block type is saved. */
    protected abstract MapCodec<? extends HorizontalDirectionalBlock> codec();
}
