/*
 * Stand-in for Minecraft's VoxelShape (net.minecraft.world.phys.shapes): a block's outline.
 * Written from the mod's calls.
 */
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

/** A shape made of boxes in block-local coordinates (0..1); empty when it has none. */
public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }
}
