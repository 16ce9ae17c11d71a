/*
 * Stand-in for Minecraft's Mth (net.minecraft.util): small maths helpers. Written from the mod's
 * calls.
 */
package net.minecraft.util;

/** Interpolation, clamping and angle helpers. */
public final class Mth {
    public static final float DEG_TO_RAD = (float) (Math.PI / 180.0);

    public static float lerp(float t, float from, float to) { return from + t * (to - from); }

    public static double lerp(double t, double from, double to) { return from + t * (to - from); }

    /** Interpolates between two angles in degrees the short way round. */
    public static float rotLerp(float t, float from, float to) {
        return from + t * wrapDegrees(to - from);
    }

    /** The angle in degrees brought into [-180, 180). */
    public static float wrapDegrees(float degrees) {
        float d = degrees % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }

    public static float clamp(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    private Mth() {}
}
