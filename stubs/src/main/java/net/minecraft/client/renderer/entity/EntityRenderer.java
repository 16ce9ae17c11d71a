/*
 * Stand-in for Minecraft's EntityRenderer (net.minecraft.client.renderer.entity): draws one kind
 * of entity. Nothing is drawn here. Written from the mod's calls (GeckoLib's GeoEntityRenderer
 * extends it).
 */
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/** Draws entities of type T. */
public abstract class EntityRenderer<T extends Entity> {
    /** Radius of the shadow under the entity. */
    protected float shadowRadius;

    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    /** The texture the entity is drawn with. */
    public abstract ResourceLocation getTextureLocation(T entity);

    /** Draws the entity's shared parts (name tag); no pixels here. */
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight) {
    }
}
