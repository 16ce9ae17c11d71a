/*
 * Stand-in for Minecraft's Shapes (net.minecraft.world.phys.shapes): shape factories.
 * Written from the mod's calls.
 */
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

/** Makes the common shapes. */
public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    private Shapes() {
    }

    /** No shape at all (air, plants). */
    public static VoxelShape empty() {
        return EMPTY;
    }

    /** A full cube. */
    public static VoxelShape block() {
        return BLOCK;
    }

    /** One box in block-local units (0..1). */
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2,
            double z2) {
        return new VoxelShape(List.of(new AABB(x1, y1, z1, x2, y2, z2)));
    }
}
