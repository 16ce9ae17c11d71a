/*
 * Runs after the villager model's animation step and, for an NpcEntity holding a crossbow,
 * overwrites the arm bones directly. Two static maps keyed by entity id track when the current aim
 * began and when the villager was last seen aiming. CrossbowRaised.set records per entity whether
 * the override pose is being shown. The pose follows game time plus the passed limbSwingAmount.
 * Over LOAD_TICKS of aiming, the left arm eases into the loading position. Over the next
 * RAISE_TICKS, both arms lift into the raised pose, which is held for up to HOLD_TICKS after
 * aiming stops while the villager idles or walks.
 */
package net.zentetra.menuexpander.mixin.client;

import com.alex.test.animation.VillagerAnimationState;
import com.alex.test.entity.NpcEntity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.item.Items;
import net.zentetra.menuexpander.client.CrossbowRaised;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;

/**
 * Overrides a crossbow-holding villager's arm pose: while aiming the arms load
 * and then raise the crossbow, and for a short while after the last aim the
 * raised pose is held as long as the villager idles or walks.
 */
@Mixin(targets = "com.alex.test.client.VillagerGeoModel", remap = false)
abstract class CrossbowPoseMixin {

    /**
     * Game tick at which the current unbroken aim began. It is cleared whenever the villager is
     * not aiming, so the next aim restarts the load.
     */
    @Unique private static final Map<Integer, Long> zentetraMenuExpander$aimStart = new HashMap<>();
    /**
     * Game tick of the most recent call that saw the AIM state. It is used for the hold window.
     */
    @Unique private static final Map<Integer, Long> zentetraMenuExpander$lastAim = new HashMap<>();
    /**
     * Durations in game ticks: loading takes 5, raising takes 2 more, and the raised pose lingers
     * up to 40 after the last aim.
     */
    @Unique private static final float LOAD_TICKS = 5f;
    @Unique private static final float RAISE_TICKS = 2f;
    @Unique private static final long HOLD_TICKS = 40L;

    @Inject(
            method = "handleAnimations(Lnet/minecraft/world/entity/PathfinderMob;JLsoftware/bernie/geckolib/animation/AnimationState;F)V",
            at = @At("RETURN"),
            remap = false,
            require = 0)
    private void zentetraMenuExpander$crossbowPose(final PathfinderMob mob, final long instanceId,
                                                    final AnimationState<?> state, final float limbSwingAmount,
                                                    final CallbackInfo ci) {
        try {
            if (!(mob instanceof NpcEntity npc)) return;
            // Switching away from the crossbow forgets both timestamps, so a later crossbow starts
            // from a fresh load.
            if (!npc.getMainHandItem().is(Items.CROSSBOW)) {
                zentetraMenuExpander$aimStart.remove(npc.getId());
                zentetraMenuExpander$lastAim.remove(npc.getId());
                CrossbowRaised.set(npc.getId(), false);
                return;
            }
            final long time = npc.level().getGameTime();

            VillagerAnimationState anim = npc.getAnimation();
            final boolean aiming = anim == VillagerAnimationState.AIM;
            boolean recentAim = false;
            if (aiming) {
                zentetraMenuExpander$lastAim.put(npc.getId(), time);
            } else {
                zentetraMenuExpander$aimStart.remove(npc.getId());
                final Long lastAt = zentetraMenuExpander$lastAim.get(npc.getId());
                // Example: last aim at tick 1000, now tick 1040 while walking gives a difference
                // of 40, still within HOLD_TICKS. At tick 1041, or in any other animation state,
                // the raised flag is cleared and the stock pose is kept.
                recentAim = lastAt != null
                        && (time - lastAt) <= HOLD_TICKS
                        && (anim == VillagerAnimationState.IDLE
                        || anim == VillagerAnimationState.WALK);
                if (!recentAim) {
                    CrossbowRaised.set(npc.getId(), false);
                    return;
                }
            }

            // Once either map holds more than 256 ids, that map is emptied entirely. This restarts
            // loading for any villager mid-aim and ends any hold in progress.
            if (zentetraMenuExpander$aimStart.size() > 256) zentetraMenuExpander$aimStart.clear();
            if (zentetraMenuExpander$lastAim.size() > 256) zentetraMenuExpander$lastAim.clear();
            // While aiming, the first call records the start and later calls reuse it. For a held
            // pose the start is simply now, and the load and raise values below ignore it.
            final long start = aiming ? zentetraMenuExpander$aimStart.computeIfAbsent(npc.getId(), key -> time) : time;
            // Example: aim began at tick 100, now tick 103 with 0.5 passed in gives (3 + 0.5) / 5
            // = 0.7, so the arms are still loading. From tick 105, load is 1 and raising begins.
            final float load = recentAim ? 1f : Mth.clamp((time - start + limbSwingAmount) / LOAD_TICKS, 0f, 1f);
            CrossbowRaised.set(npc.getId(), true);

            final GeoModel<?> model = (GeoModel<?>) (Object) this;
            final GeoBone rightArm = model.getAnimationProcessor().getBone("right_arm");
            final GeoBone leftArm = model.getAnimationProcessor().getBone("left_arm");
            if (rightArm == null || leftArm == null) return;

            // Hand bones are zeroed so only the arm rotations shape the pose. Missing hand bones
            // are skipped, while missing arm bones ended the override just above.
            final GeoBone rightHand = model.getAnimationProcessor().getBone("bone2");
            final GeoBone leftHand = model.getAnimationProcessor().getBone("bone");
            if (rightHand != null) zentetraMenuExpander$set(rightHand, 0f, 0f, 0f);
            if (leftHand != null) zentetraMenuExpander$set(leftHand, 0f, 0f, 0f);

            // Arm and hand positions are reset to zero, discarding any offset the stock animation
            // applied on this call.
            for (final GeoBone bone : new GeoBone[] {rightArm, leftArm, rightHand, leftHand}) {
                if (bone == null) continue;
                bone.setPosX(0f);
                bone.setPosY(0f);
                bone.setPosZ(0f);
            }
            // Hips and body rotations are cleared so the stock animation cannot turn the torso
            // under the fixed arm pose.
            for (final String name : new String[] {"hips", "body"}) {
                final GeoBone bone = model.getAnimationProcessor().getBone(name);
                if (bone == null) continue;
                bone.setRotX(0f);
                bone.setRotY(0f);
                bone.setRotZ(0f);
            }

            if (load < 1f) {
                // Smoothstep easing 3t² − 2t³: at load 0.5 the ease is 0.5, and at 0.25 it is
                // about 0.156. The left arm therefore starts and ends its move slowly, while the
                // right arm stays fixed.
                final float ease = load * load * (3f - 2f * load);
                zentetraMenuExpander$set(rightArm, -56f, 46f, 0f);
                zentetraMenuExpander$set(
                        leftArm,
                        Mth.lerp(ease, -56f, -84f),
                        Mth.lerp(ease, -23f, -49f),
                        0f);
            } else {
                // Raising starts after LOAD_TICKS. With start 100, tick 106 plus 0.0 gives (6 − 5)
                // / 2 = 0.5, halfway from loaded to raised. A held pose goes straight to fully
                // raised.
                final float raise = recentAim
                        ? 1f
                        : Mth.clamp((time - start + limbSwingAmount - LOAD_TICKS) / RAISE_TICKS, 0f, 1f);
                zentetraMenuExpander$set(
                        rightArm,
                        Mth.lerp(raise, -56f, -88f),
                        Mth.lerp(raise, 46f, 17f),
                        0f);
                zentetraMenuExpander$set(
                        leftArm,
                        Mth.lerp(raise, -84f, -86f),
                        Mth.lerp(raise, -49f, -34f),
                        0f);
            }
        } catch (final RuntimeException | LinkageError ignored) {
        }
    }

    /** Sets a bone's rotation from pitch, yaw and roll in degrees, converted to XYZ Euler angles. */
    @Unique
    private static void zentetraMenuExpander$set(final GeoBone bone, final float pitch, final float yaw, final float roll) {
        // Yaw is applied first, then pitch with its sign negated. Every caller here passes a roll
        // of 0.
        final Quaternionf rotation = new Quaternionf()
                .rotateY((float) Math.toRadians(yaw))
                .rotateX((float) Math.toRadians(-pitch))
                .rotateY((float) Math.toRadians(roll));
        // The rotated basis vectors are read back to recover XYZ Euler angles in radians for
        // setRotX, setRotY and setRotZ.
        final Vector3f x = rotation.transform(new Vector3f(1f, 0f, 0f));
        final Vector3f y = rotation.transform(new Vector3f(0f, 1f, 0f));
        final Vector3f z = rotation.transform(new Vector3f(0f, 0f, 1f));
        bone.setRotX((float) Math.atan2(y.z, z.z));
        // The asin input is clamped because float rounding can push −x.z just past ±1, which would
        // give NaN.
        bone.setRotY((float) Math.asin(Mth.clamp(-x.z, -1f, 1f)));
        bone.setRotZ((float) Math.atan2(x.y, x.x));
    }
}
