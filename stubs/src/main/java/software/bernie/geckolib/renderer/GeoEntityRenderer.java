/*
 * Stand-in for GeckoLib's GeoEntityRenderer (software.bernie.geckolib.renderer): draws an entity
 * with a GeoModel. No pixels are drawn: each frame it turns the pose, loads the model's bones and
 * runs the model's animation step. Written from the mod's calls.
 */
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

/** Renders a GeckoLib-animated entity. */
public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> {
    private final GeoModel<T> model;

    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }

    @Override
    public ResourceLocation getTextureLocation(T entity) {
        return model.getTextureResource(entity);
    }

    /**
     * One frame: turns the pose (applyRotations), makes the entity's model the active one and
     * runs its animation step (controllers, then setCustomAnimations), instance id = entity id.
     */
    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight) {
        poseStack.pushPose();
        applyRotations(entity, poseStack, entity.tickCount + partialTick, entityYaw, partialTick,
                1f);
        model.getBakedModel(model.getModelResource(entity));
        model.handleAnimations(entity, entity.getId(), new AnimationState<>(partialTick),
                partialTick);
        poseStack.popPose();
        super.render(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    /** Turns the whole model to face {@code rotationYaw}. */
    protected void applyRotations(T animatable, PoseStack poseStack, float ageInTicks,
                                  float rotationYaw, float partialTick, float nativeScale) {
        poseStack.mulPose(Axis.YP.rotationDegrees(180f - rotationYaw));
    }
}
