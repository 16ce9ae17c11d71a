/*
 * Stand-in for Minecraft's CollisionContext (net.minecraft.world.phys.shapes): who asks for a
 * shape. Written from the mod's calls.
 */
package net.minecraft.world.phys.shapes;

/** The asker of a shape query; no asker-dependent shapes exist here. */
public interface CollisionContext {
    /** A context with no entity. */
    static CollisionContext empty() {
        return new CollisionContext() { };
    }
}
