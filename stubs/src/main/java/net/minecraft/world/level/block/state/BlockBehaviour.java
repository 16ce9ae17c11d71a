/*
 * Stand-in for Minecraft's BlockBehaviour (net.minecraft.world.level.block.state): how a block
 * behaves, overridden by blocks and called through BlockState. Written from the mod's calls.
 */
package net.minecraft.world.level.block.state;

import java.util.function.Function;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A block's behaviour. The protected hooks are what a block overrides; BlockState (this package)
 * calls them for a state.
 */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    /** A codec that makes the block from its properties. */
    public static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> factory) {
        return MapCodec.unit(() -> factory.apply(Properties.of()));
    }

    /** The outline: a full block unless the block says otherwise. */
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos,
            CollisionContext ctx) {
        return Shapes.block();
    }

    /** What entities bump into: the outline, or nothing for a block without collision. */
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos,
            CollisionContext ctx) {
        return properties.hasCollision ? getShape(state, level, pos, ctx) : Shapes.empty();
    }

    /** The state after a neighbour changed; unchanged unless the block says otherwise. */
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbour,
            LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        return state;
    }

    /** A right-click with an empty hand; PASS unless the block says otherwise. */
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
            Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /**
     * A block's settings. Only collision, replaceable and air are kept; the others are taken
     * and dropped (nothing here reads them).
     */
    public static class Properties {
        boolean hasCollision = true;
        boolean replaceable;
        boolean isAir;

        public static Properties of() {
            return new Properties();
        }

        public Properties mapColor(MapColor color) {
            return this;
        }

        public Properties strength(float strength) {
            return this;
        }

        public Properties sound(SoundType sound) {
            return this;
        }

        public Properties ignitedByLava() {
            return this;
        }

        public Properties noOcclusion() {
            return this;
        }

        /** Nothing bumps into the block (plants, air). */
        public Properties noCollission() {
            hasCollision = false;
            return this;
        }

        /** Placing a block here replaces this one (air, grass). */
        public Properties replaceable() {
            replaceable = true;
            return this;
        }

        /** The block is air. */
        public Properties air() {
            isAir = true;
            return this;
        }
    }
}
