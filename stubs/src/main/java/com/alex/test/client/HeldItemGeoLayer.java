/*
 * Stand-in for ZenteTra's HeldItemGeoLayer (com.alex.test.client): draws held items at the arm
 * bones. Written from the mod's calls and its mixin (after mulPose, translateToPivotPoint).
 */
package com.alex.test.client;

import com.alex.test.entity.NpcEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.util.RenderUtil;

/** The villager renderer's held-item layer. */
public class HeldItemGeoLayer {

    /** The main-hand item at "right_arm", the off-hand one at "left_arm". */
    public void renderForBone(PoseStack pose, NpcEntity npc, GeoBone bone, RenderType type,
                              MultiBufferSource buffers, VertexConsumer buffer, float partialTick,
                              int packedLight, int packedOverlay) {
        ItemStack stack = switch (bone.getName()) {
            case "right_arm" -> npc.getMainHandItem();
            case "left_arm" -> npc.getOffhandItem();
            default -> ItemStack.EMPTY;
        };
        if (stack.isEmpty()) return;
        pose.pushPose();
        pose.mulPose(Axis.XP.rotationDegrees(-90F));
        RenderUtil.translateToPivotPoint(pose, bone);
        Minecraft.getInstance().getItemRenderer().renderStatic(npc, stack,
                ItemDisplayContext.NONE, false, pose, buffers, npc.level(), packedLight,
                packedOverlay, npc.getId());
        pose.popPose();
    }
}
