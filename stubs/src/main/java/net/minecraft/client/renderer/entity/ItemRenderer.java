/*
 * Stand-in for Minecraft's ItemRenderer (net.minecraft.client.renderer.entity): draws item
 * models. Nothing is drawn here. Written from the mod's calls.
 */
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Draws items. */
public class ItemRenderer {
    /** Draws {@code stack} held by {@code entity} at the pose (no pixels here). */
    public void renderStatic(LivingEntity entity, ItemStack stack, ItemDisplayContext context,
            boolean leftHand, PoseStack pose, MultiBufferSource buffers, Level level,
            int packedLight, int packedOverlay, int seed) {
    }
}
