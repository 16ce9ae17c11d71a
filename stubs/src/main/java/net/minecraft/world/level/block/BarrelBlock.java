/*
 * Stand-in for Minecraft's BarrelBlock (net.minecraft.world.level.block). Written from the mod's
 * calls.
 */
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A barrel: placing one gives it a 27-slot container, as a chest has. */
public class BarrelBlock extends Block {
    public BarrelBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ChestBlockEntity(pos, state);
    }
}
