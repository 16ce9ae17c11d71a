/*
 * Stand-in for Mojang's PoseStack (com.mojang.blaze3d.vertex): a stack of transform matrices,
 * kept with real JOML math so pushes and pops must balance. Written from the mod's calls.
 */
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** A stack of poses; every change applies to the top one. */
public class PoseStack {
    private final Deque<Matrix4f> stack = new ArrayDeque<>();

    /** A stack holding the identity pose. */
    public PoseStack() {
        stack.push(new Matrix4f());
    }

    /** The current pose. */
    public Pose last() {
        return new Pose(stack.peek());
    }

    /** A pose: its transform matrix. */
    public record Pose(Matrix4f pose) {
    }

    /** Pushes a copy of the current pose. */
    public void pushPose() {
        stack.push(new Matrix4f(stack.peek()));
    }

    /** Drops the current pose; the first pose can't be dropped. */
    public void popPose() {
        if (stack.size() == 1) {
            throw new IllegalStateException("popPose without a matching pushPose");
        }
        stack.pop();
    }

    /** Moves the current pose. */
    public void translate(double x, double y, double z) {
        translate((float) x, (float) y, (float) z);
    }

    /** Moves the current pose. */
    public void translate(float x, float y, float z) {
        stack.peek().translate(x, y, z);
    }

    /** Scales the current pose. */
    public void scale(float x, float y, float z) {
        stack.peek().scale(x, y, z);
    }

    /** Rotates the current pose. */
    public void mulPose(Quaternionf rotation) {
        stack.peek().rotate(rotation);
    }

    /** Rotates the current pose about the point (x, y, z). */
    public void rotateAround(Quaternionf rotation, float x, float y, float z) {
        stack.peek().rotateAround(rotation, x, y, z);
    }
}
