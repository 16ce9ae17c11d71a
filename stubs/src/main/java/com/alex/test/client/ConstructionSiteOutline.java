/*
 * Stand-in for ZenteTra's ConstructionSiteOutline (com.alex.test.client): draws a Builder's site
 * outline. Written from the mod's calls; no pixels, it counts frames drawn (photo mode cancels).
 */
package com.alex.test.client;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/** Renders a Builder's site outline. */
public final class ConstructionSiteOutline {

    public static int levelFrames;

    private ConstructionSiteOutline() {
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            levelFrames++;
        }
    }
}
