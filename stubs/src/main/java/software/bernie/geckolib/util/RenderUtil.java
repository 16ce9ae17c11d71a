/*
 * Stand-in for GeckoLib's RenderUtil (software.bernie.geckolib.util): pose helpers for drawing
 * bones. Written from the mod's calls (an injection target in HeldCrossbowMixin).
 */
package software.bernie.geckolib.util;

import com.mojang.blaze3d.vertex.PoseStack;

import software.bernie.geckolib.cache.object.GeoBone;

/** Pose helpers. */
public final class RenderUtil {
    private RenderUtil() {
    }

    /** Moves the pose to {@code bone}'s pivot point (given in pixels, 16 to a block). */
    public static void translateToPivotPoint(PoseStack poseStack, GeoBone bone) {
        poseStack.translate(bone.getPivotX() / 16f, bone.getPivotY() / 16f, bone.getPivotZ() / 16f);
    }
}
