/*
 * Stand-in for Minecraft's Camera (net.minecraft.client): where the world is seen from, the
 * player's eyes. Written from the mod's calls.
 */
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** The viewpoint of a frame. */
public class Camera {
    private Vec3 position = Vec3.ZERO;

    /** Puts the camera at the eyes of {@code entity}. */
    public void setup(Entity entity) {
        position = new Vec3(entity.getX(), entity.getY() + entity.getEyeHeight(), entity.getZ());
    }

    public Vec3 getPosition() {
        return position;
    }
}
