/*
 * Keeps a static, client-wide set of entity ids whose crossbow is raised. set adds or removes an
 * id as updates arrive, and is answers lookups from drawing code. Nothing separates worlds, so an
 * id only has meaning for the entities loaded now.
 */
package net.zentetra.menuexpander.client;

import java.util.HashSet;
import java.util.Set;

/**
 * Which entities on screen have a crossbow raised, kept here so the renderer can point their arms.
 */
public final class CrossbowRaised {
    private CrossbowRaised() {
    }

    private static final Set<Integer> RAISED = new HashSet<>();

    /** Records whether an entity has its crossbow raised. */
    public static void set(int entityId, boolean raised) {
        if (raised) {
            // Cleared once it grows past 256, so stale ids cannot pile up.
            if (RAISED.size() > 256) {
                RAISED.clear();
            }
            RAISED.add(entityId);
        } else {
            RAISED.remove(entityId);
        }
    }

    /** Whether the entity has its crossbow raised. */
    public static boolean is(int entityId) {
        return RAISED.contains(entityId);
    }
}
