/*
 * Decides, per rendered bone, whether the held-item layer or this code draws a main-hand crossbow.
 * Both hooks pass the live PoseStack, bone and buffers to one shared draw routine. That routine
 * either changes nothing and returns false, or changes the pose, draws the item, pops the pose and
 * returns true so the hook cancels. Whichever hook draws first in a call ends renderForBone, so
 * the other never runs after it. The aim state is read from CrossbowRaised by entity id on every
 * call, so nothing is kept between frames.
 */
package net.zentetra.menuexpander.mixin.client;

import com.alex.test.entity.NpcEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.zentetra.menuexpander.client.CrossbowRaised;

import org.joml.Quaternionf;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import software.bernie.geckolib.cache.object.GeoBone;

/**
 * Draws a crossbow held in a villager's main hand in place of {@code HeldItemGeoLayer}'s own drawing
 * for the {@code right_arm} bone. Lowered at the side while the villager isn't aiming, pointing straight
 * ahead while {@link CrossbowRaised} says it is.
 *
 * Two injections into {@code renderForBone} share one drawing routine and differ only in {@code down}:
 * <ul><li>after the first {@code mulPose(…)}, with {@code down == 0};</li>
 * <li>after {@code RenderUtil.translateToPivotPoint(…)}, with {@code down == ARM}, which moves the pose
 * back by that amount first.</li></ul>
 * When the crossbow is drawn, the rest of {@code renderForBone} is cancelled.
 *
 * Targeted by string with {@code require = 0}, so a missing target only loses this feature.
 */
@Mixin(targets = "com.alex.test.client.HeldItemGeoLayer", remap = false)
abstract class HeldCrossbowMixin {

    /** Scale of the drawn crossbow. */
    @Unique private static final float SCALE = 0.7F;

    /** Moves the crossbow forward past the hand, so it isn't drawn inside the model. */
    @Unique private static final float AHEAD = 0.125F;

    /** How far the pose is moved back down on the pivot path; see {@code down}. */
    @Unique private static final float ARM = 0.5625F;

    /** The hook's exact signature. */
    @Unique private static final String RENDER_FOR_BONE =
            "renderForBone(Lcom/mojang/blaze3d/vertex/PoseStack;Lcom/alex/test/entity/NpcEntity;"
                    + "Lsoftware/bernie/geckolib/cache/object/GeoBone;Lnet/minecraft/client/renderer/RenderType;"
                    + "Lnet/minecraft/client/renderer/MultiBufferSource;Lcom/mojang/blaze3d/vertex/VertexConsumer;"
                    + "FII)V";

    /**
     * Runs right after the first PoseStack.mulPose call in renderForBone with no downward shift,
     * and cancels the rest of the method only when the crossbow was drawn.
     */
    @Inject(
            require = 0, cancellable = true, remap = false,
            method = RENDER_FOR_BONE,
            at = @At(value = "INVOKE",
                    target = "Lcom/mojang/blaze3d/vertex/PoseStack;mulPose(Lorg/joml/Quaternionf;)V",
                    // Only the first rotate in renderForBone.
                    ordinal = 0, shift = At.Shift.AFTER))
    private void zentetraMenuExpander$atGrip(final PoseStack pose, final NpcEntity npc, final GeoBone bone,
                                              final RenderType type, final MultiBufferSource buffers,
                                              final VertexConsumer buffer, final float partialTick,
                                              final int packedLight, final int packedOverlay, final CallbackInfo ci) {
        if (zentetraMenuExpander$draw(pose, npc, bone, buffers, packedLight, packedOverlay, 0.0F)) {
            ci.cancel();
        }
    }

    /**
     * With no ordinal, this hook matches every translateToPivotPoint call in renderForBone, and
     * each match passes ARM, so the draw routine first shifts the pose by 0.5625.
     */
    @Inject(
            require = 0, cancellable = true, remap = false,
            method = RENDER_FOR_BONE,
            at = @At(value = "INVOKE",
                    target = "Lsoftware/bernie/geckolib/util/RenderUtil;translateToPivotPoint(Lcom/mojang/blaze3d/vertex/PoseStack;Lsoftware/bernie/geckolib/cache/object/GeoBone;)V",
                    shift = At.Shift.AFTER))
    private void zentetraMenuExpander$atPivot(final PoseStack pose, final NpcEntity npc, final GeoBone bone,
                                               final RenderType type, final MultiBufferSource buffers,
                                               final VertexConsumer buffer, final float partialTick,
                                               final int packedLight, final int packedOverlay, final CallbackInfo ci) {
        if (zentetraMenuExpander$draw(pose, npc, bone, buffers, packedLight, packedOverlay, ARM)) {
            ci.cancel();
        }
    }

    /**
     * Draws the crossbow at the right arm's bone.
     *
     * @param down how far to move the pose down before drawing; {@code 0} at the grip
     * @return {@code true} if we drew it, so the caller cancels
     */
    @Unique
    private static boolean zentetraMenuExpander$draw(final PoseStack pose, final NpcEntity npc,
                                                      final GeoBone bone, final MultiBufferSource buffers,
                                                      final int packedLight, final int packedOverlay,
                                                      final float down) {
        try {
            // Compared as an exact string, so a bone whose name differs even in case is never
            // handled here.
            if (!"right_arm".equals(bone.getName())) {
                // Every other bone: untouched.
                return false;
            }

            final ItemStack crossbow = npc.getMainHandItem();
            if (!crossbow.is(Items.CROSSBOW) || npc.isEating()) {
                // No crossbow in hand, or eating: the layer draws as usual.
                return false;
            }

            // Skipped at the grip, where down is 0. On the pivot path this moves along negative y
            // before any rotation, so every later step starts from the shifted origin.
            if (down != 0.0F) {
                pose.translate(0.0F, -down, 0.0F);
            }

            // CrossbowRaised is looked up by the entity's numeric id each frame: false picks the
            // lowered pose, true the aimed one.
            if (!CrossbowRaised.is(npc.getId())) {
                // Not aiming: hold the crossbow lowered at the side.
                final float leaned = (float) Math.sqrt(0.5);
                // leaned is the square root of 0.5, about 0.7071, so the equal parts 0.125 ×
                // 0.7071 ≈ 0.0884 on y and z add up to a move of exactly AHEAD (0.0884² × 2 =
                // 0.015625, whose root is 0.125) along the diagonal between negative y and
                // negative z.
                pose.translate(0.0F, -AHEAD * leaned, -AHEAD * leaned);
                // The translation comes before these rotations, so it is measured along the bone's
                // own axes. Then a -135 degree turn about x and a -45 degree turn about z lay the
                // item at the side; putting the move after them would push it along rotated axes.
                pose.mulPose(Axis.XP.rotationDegrees(-135.0F));
                pose.mulPose(Axis.ZP.rotationDegrees(-45.0F));
            } else {
                // Aiming: undo the arm's rotation, the forearm's on the grip path, and every parent's,
                // so the crossbow points straight ahead whatever the arm does.
                final Quaternionf hand = new Quaternionf().rotationZYX(
                        bone.getRotZ(), bone.getRotY(), bone.getRotX());
                // down == 0 marks the grip path, the only one where a child named bone2 also has
                // its rotation undone. On the pivot path only the arm and its parents count.
                if (down == 0.0F) {
                    GeoBone forearm = null;
                    // If several children are named bone2, the loop keeps the last one. If none
                    // is, only the arm and its parents are undone.
                    for (final GeoBone child : bone.getChildBones()) {
                        if ("bone2".equals(child.getName())) {
                            forearm = child;
                        }
                    }
                    // mul appends the forearm after the arm, giving arm × forearm, the order in
                    // which the two rotations nest.
                    if (forearm != null) {
                        hand.mul(new Quaternionf().rotationZYX(
                                forearm.getRotZ(), forearm.getRotY(), forearm.getRotX()));
                    }
                }
                // Walking up from the direct parent to the root, premul puts each ancestor in
                // front. For root R, parent P, arm A and forearm F the product becomes R × P × A ×
                // F, outermost first.
                for (GeoBone ancestor = bone.getParent(); ancestor != null; ancestor = ancestor.getParent()) {
                    hand.premul(new Quaternionf().rotationZYX(
                            ancestor.getRotZ(), ancestor.getRotY(), ancestor.getRotX()));
                }
                // invert turns the whole product into its opposite, so after this mulPose the
                // pose's axes are no longer turned by any of these bones. The forward move that
                // follows is therefore along the unrotated negative z.
                pose.mulPose(hand.invert());

                // Forward past the hand.
                pose.translate(0.0F, 0.0F, -AHEAD);
                // Lying flat, muzzle forward.
                pose.mulPose(Axis.XP.rotationDegrees(-90.0F));
                // Compared with the lowered pose only the x angle differs, -90 instead of -135
                // degrees; the -45 degree z turn is the same.
                pose.mulPose(Axis.ZP.rotationDegrees(-45.0F));
            }
            // Both branches end here. The uniform 0.7 scale applies after placement, so it shrinks
            // the item about its new origin without moving that origin.
            pose.scale(SCALE, SCALE, SCALE);

            // Uses the game's item renderer with no display-context transform. false means the
            // item is not treated as left-handed, the level is the villager's, and the entity id
            // is passed as the seed.
            Minecraft.getInstance().getItemRenderer().renderStatic(npc, crossbow, ItemDisplayContext.NONE,
                    false, pose, buffers, npc.level(), packedLight, packedOverlay, npc.getId());

            // The cancel skips the rest of renderForBone, so pop the pose here.
            pose.popPose();
            // Only reached once the item is drawn and the pose popped; both hooks cancel on this
            // value.
            return true;
        } catch (final RuntimeException | LinkageError e) {
            // Missing method or unexpected model: leave the drawing to the layer.
            return false;
        }
    }
}
