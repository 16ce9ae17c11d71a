/*
 * Stand-in for Minecraft's LevelRenderer (net.minecraft.client.renderer): the world drawing
 * helpers the mod calls. They take the shapes and keep nothing. Written from the mod's calls.
 */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.phys.AABB;

/** World drawing helpers. */
public final class LevelRenderer {
    private LevelRenderer() {
    }

    /** Outlines {@code box} in the given colour (no pixels here). */
    public static void renderLineBox(PoseStack pose, VertexConsumer buffer, AABB box, float red,
            float green, float blue, float alpha) {
    }

    /** Adds the faces of a filled box in the given colour (no pixels here). */
    public static void addChainedFilledBoxVertices(PoseStack pose, VertexConsumer buffer,
            double minX, double minY, double minZ, double maxX, double maxY, double maxZ,
            float red, float green, float blue, float alpha) {
    }
}
