/*
 * Stand-in for Mojang's Axis (com.mojang.math): rotations about the x, y and z axes as JOML
 * quaternions. Written from the mod's calls.
 */
package com.mojang.math;

import org.joml.Quaternionf;

/** A rotation axis; gives the quaternion for an angle about it. */
@FunctionalInterface
public interface Axis {
    /** Positive x. */
    Axis XP = rad -> new Quaternionf().rotationX(rad);
    /** Positive y. */
    Axis YP = rad -> new Quaternionf().rotationY(rad);
    /** Positive z. */
    Axis ZP = rad -> new Quaternionf().rotationZ(rad);

    /** The rotation by {@code radians} about this axis. */
    Quaternionf rotation(float radians);

    /** The rotation by {@code degrees} about this axis. */
    default Quaternionf rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}
