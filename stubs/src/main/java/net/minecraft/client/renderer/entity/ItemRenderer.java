/*
 * Stand-in for Minecraft's ItemRenderer (net.minecraft.client.renderer.entity): draws item
 * models. Nothing is drawn here: each item is kept with its pose. Written from the mod's calls.
 */
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.joml.Matrix4f;

/** Draws items. */
public class ItemRenderer {
    /** An item drawn and the pose it was drawn at. */
    public record Drawn(ItemStack stack, Matrix4f pose) {
    }

    /** The items drawn held by entities, oldest first. */
    public final List<Drawn> drawn = new ArrayList<>();

    /** Draws {@code stack} held by {@code entity} at the pose (no pixels: kept in drawn). */
    public void renderStatic(LivingEntity entity, ItemStack stack, ItemDisplayContext context,
            boolean leftHand, PoseStack pose, MultiBufferSource buffers, Level level,
            int packedLight, int packedOverlay, int seed) {
        drawn.add(new Drawn(stack, new Matrix4f(pose.last().pose())));
    }
}
