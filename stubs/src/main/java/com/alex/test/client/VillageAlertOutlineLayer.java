/*
 * Stand-in for ZenteTra's VillageAlertOutlineLayer (com.alex.test.client): outlines alerted
 * villagers. Written from the mod's calls and its mixin; no pixels, it counts bones drawn.
 */
package com.alex.test.client;

import com.alex.test.entity.NpcEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;

/** The alert outline layer of the villager renderer. */
public class VillageAlertOutlineLayer {

    /** The brain-data flag of an alerted villager. */
    public static final String ALERT = "alert";

    public int bonesDrawn;

    public void render(PoseStack pose, NpcEntity npc, BakedGeoModel model, RenderType type,
                       MultiBufferSource buffers, VertexConsumer buffer, float partialTick,
                       int packedLight, int packedOverlay) {
        if (!npc.getBrainData().getBoolean(ALERT)) return;
        for (GeoBone bone : model.topLevelBones()) {
            outline(bone);
        }
    }

    private void outline(GeoBone bone) {
        if (usesBone(bone)) bonesDrawn++;
        bone.getChildBones().forEach(this::outline);
    }

    /** Every bone but the held items'. */
    public boolean usesBone(GeoBone bone) {
        return !bone.getName().startsWith("held");
    }
}
