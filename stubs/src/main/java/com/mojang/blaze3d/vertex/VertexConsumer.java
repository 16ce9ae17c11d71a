/*
 * Stand-in for Mojang's VertexConsumer (com.mojang.blaze3d.vertex): where vertices go. Nothing is
 * drawn here, so it has no members. Written from the mod's calls.
 */
package com.mojang.blaze3d.vertex;

/** A sink for vertices; the stand-in renderers take it and keep nothing. */
public interface VertexConsumer {
}
