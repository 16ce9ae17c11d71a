/*
 * Stand-in for ZenteTra's VillageBorderRenderer (com.alex.test.client): draws the village border.
 * Written from the mod's calls; no pixels, it counts frames drawn (photo mode cancels).
 */
package com.alex.test.client;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/** Renders the village border. */
public final class VillageBorderRenderer {

    public static int levelFrames;

    private VillageBorderRenderer() {
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            levelFrames++;
        }
    }
}
