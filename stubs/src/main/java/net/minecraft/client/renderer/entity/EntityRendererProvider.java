/*
 * Stand-in for Minecraft's EntityRendererProvider (net.minecraft.client.renderer.entity): makes
 * the renderer of an entity type once the client's resources are ready. Written from the mod's
 * calls.
 */
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

/** Makes an entity renderer. */
@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    /** The renderer, made with the client's render context. */
    EntityRenderer<T> create(Context context);

    /** What a renderer is made with (the client's render parts; none are needed here). */
    class Context {
    }
}
