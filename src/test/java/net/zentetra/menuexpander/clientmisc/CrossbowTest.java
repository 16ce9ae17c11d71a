/*
 * Issue 8, job 9: a villager's crossbow pose and the crossbow it holds, frame by frame as
 * ZenteTra's villager renderer draws it (animation step, then the held-item layer).
 */
package net.zentetra.menuexpander.clientmisc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alex.test.animation.VillagerAnimationState;
import com.alex.test.client.HeldItemGeoLayer;
import com.alex.test.client.VillagerGeoModel;
import com.alex.test.entity.NpcEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.zentetra.menuexpander.client.CrossbowRaised;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.GeoBone;
import standin.Launcher;

/**
 * Checks, frame by frame, how the second villager's arms move while it loads and raises a
 * crossbow, and where the crossbow is drawn. frame() advances game ticks, runs the Geo model's
 * animation step, then the held-item layer for the right arm, and returns the pose of that single
 * item draw. The expected poses come from held(): lowered for a crossbow at rest, and aimed() for
 * one whose arm, hand and parent rotations are all undone, so its direction does not follow the
 * arm. arm() compares a bone's rotation with a pitch and yaw in degrees, and the cleanup resets
 * the shared villager.
 */
class CrossbowTest {
    private final Launcher game = Launcher.get();
    private final NpcEntity npc = game.villagers.get(1);
    private final VillagerGeoModel<NpcEntity> model = new VillagerGeoModel<>();
    private final List<ItemRenderer.Drawn> drawn = game.mc.getItemRenderer().drawn;

    /** One frame, after {@code ticks} game ticks: the animation step, then the right arm's item. */
    private Matrix4f frame(int ticks, float partialTick) {
        step(ticks, partialTick);
        int before = drawn.size();
        new HeldItemGeoLayer().renderForBone(new PoseStack(), npc, bone("right_arm"), null, null,
                null, partialTick, 0, 0);
        // Exactly one item must be drawn, so its pose is the entry added at index before.
        assertEquals(before + 1, drawn.size());
        return drawn.get(before).pose();
    }

    private void step(int ticks, float partialTick) {
        if (ticks > 0) game.line("tick " + ticks);
        // The baked model is loaded first so the animation processor has bones to set.
        model.getBakedModel(model.getModelResource(npc));
        model.handleAnimations(npc, npc.getId(), new AnimationState<>(partialTick), partialTick);
    }

    private GeoBone bone(String name) {
        return model.getAnimationProcessor().getBone(name);
    }

    private static Quaternionf rot(GeoBone b) {
        // Bone rotations are in radians and are applied Z, then Y, then X.
        return new Quaternionf().rotationZYX(b.getRotZ(), b.getRotY(), b.getRotX());
    }

    /** The arm is turned by pitch and yaw (degrees), as the pose names them. */
    private void arm(String name, float pitch, float yaw) {
        Quaternionf want = new Quaternionf().rotateY((float) Math.toRadians(yaw))
                .rotateX((float) Math.toRadians(-pitch));
        // q and -q are the same turn, so an absolute dot product near 1 means the arm matches.
        assertEquals(1, Math.abs(want.dot(rot(bone(name)))), 1e-4, name + " " + pitch + " " + yaw);
    }

    private void arms(float... a) {
        arm("right_arm", a[0], a[1]);
        arm("left_arm", a[2], a[3]);
    }

    private static Matrix4f held(Quaternionf undo, float x, float y, float z, float turn) {
        // The expected item pose is a -90 degree turn about X, the undo turn, an offset, a turn
        // about X, -45 degrees about Z and a scale of 0.7.
        return new Matrix4f().rotate(Axis.XP.rotationDegrees(-90)).rotate(undo).translate(x, y, z)
                .rotate(Axis.XP.rotationDegrees(turn)).rotate(Axis.ZP.rotationDegrees(-45))
                .scale(0.7f);
    }

    /** The crossbow aimed: every turn of the arm, its hand and its parents undone. */
    private Matrix4f aimed() {
        // The right arm's turn is combined with that of bone2 below it, and each parent up to the
        // root is put in front before the whole is inverted.
        Quaternionf q = rot(bone("right_arm")).mul(rot(bone("bone2")));
        for (GeoBone b = bone("right_arm").getParent(); b != null; b = b.getParent()) {
            q.premul(rot(b));
        }
        return held(q.invert(), 0, 0, -0.125f, -90);
    }

    private static void same(Matrix4f want, Matrix4f got) {
        assertTrue(want.equals(got, 1e-5f), want + " / " + got);
    }

    /**
     * The resting offset has length 0.125, split evenly between y and z: -0.125 times the square
     * root of one half, about -0.0884 each.
     */
    private final Matrix4f lowered = held(new Quaternionf(), 0, (float) (-0.125 * Math.sqrt(.5)),
            (float) (-0.125 * Math.sqrt(.5)), -135);

    @AfterEach
    void restore() {
        npc.setEating(false);
        npc.setAnimation(VillagerAnimationState.IDLE);
        npc.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // The villager is shared, so one idle animation step clears its pose for the next test.
        step(0, 0);
    }

    @Test
    void aimingLoadsThenRaisesTheArmsAndTheCrossbowIsDrawnAimedOnce() {
        npc.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.CROSSBOW));
        // Held but not aimed, the crossbow sits lowered and the raised flag is off.
        same(lowered, frame(0, 0));
        assertFalse(CrossbowRaised.is(npc.getId()));
        npc.setAnimation(VillagerAnimationState.AIM);
        same(frame(0, 0), aimed());
        assertTrue(CrossbowRaised.is(npc.getId()));
        // While loading, the right arm holds at (-56, 46) and the left pulls back 14 degrees of
        // pitch and 13 of yaw per 2.5 ticks: -56 at 0, -70 at 2.5, -84 at 5.
        arms(-56, 46, -56, -23);
        frame(2, 0.5f);
        arms(-56, 46, -70, -36);
        frame(3, 0);
        arms(-56, 46, -84, -49);
        // After the sixth tick the crossbow is aimed again, and the right arm rises 16 degrees a
        // tick, -72 then -88, ending in the raised pose (-88, 17, -86, -34).
        same(frame(1, 0), aimed());
        arms(-72, 31.5f, -85, -41.5f);
        frame(1, 0);
        arms(-88, 17, -86, -34);
    }

    @Test
    void theRaisedPoseHolds40TicksAndAnotherItemOrEatingEndsIt() {
        npc.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.CROSSBOW));
        npc.setAnimation(VillagerAnimationState.AIM);
        frame(0, 0);
        frame(7, 0);
        npc.setAnimation(VillagerAnimationState.WALK);
        // Aiming stops, yet the raised pose still holds 40 ticks later; one tick more lowers the
        // crossbow, clears the flag and zeroes both arms.
        frame(40, 0);
        arms(-88, 17, -86, -34);
        same(lowered, frame(1, 0));
        assertFalse(CrossbowRaised.is(npc.getId()));
        arms(0, 0, 0, 0);
        npc.setAnimation(VillagerAnimationState.AIM);
        frame(3, 0);
        // Swapping to a map ends the aim after one frame; taking the crossbow back starts loading
        // again from its first pose.
        npc.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.MAP));
        frame(1, 0);
        assertFalse(CrossbowRaised.is(npc.getId()));
        npc.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.CROSSBOW));
        frame(1, 0);
        arms(-56, 46, -56, -23);
        npc.setEating(true);
        // While eating, the item is drawn at a fixed offset of -5/16 on x and 22/16 on y, with no
        // undo turn and no scale.
        same(new Matrix4f().rotate(Axis.XP.rotationDegrees(-90)).translate(-5 / 16f, 22 / 16f, 0),
                frame(0, 0));
    }
}
