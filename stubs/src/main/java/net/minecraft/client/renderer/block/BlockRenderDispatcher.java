/*
 * Stand-in for Minecraft's BlockRenderDispatcher (net.minecraft.client.renderer.block): draws
 * block models. Nothing is drawn here. Written from the mod's calls.
 */
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.state.BlockState;

/** Draws block models. */
public class BlockRenderDispatcher {
    /** Draws one block state at the pose's origin (no pixels here). */
    public void renderSingleBlock(BlockState state, PoseStack pose, MultiBufferSource buffers,
            int packedLight, int packedOverlay) {
    }
}
