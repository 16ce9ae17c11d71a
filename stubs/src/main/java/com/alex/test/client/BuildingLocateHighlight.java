/*
 * Stand-in for ZenteTra's BuildingLocateHighlight (com.alex.test.client): draws a located
 * building's highlight. Written from the mod's calls; no pixels, it counts frames drawn (photo
 * mode cancels).
 */
package com.alex.test.client;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/** Renders a located building's highlight. */
public final class BuildingLocateHighlight {

    public static int levelFrames;

    private BuildingLocateHighlight() {
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            levelFrames++;
        }
    }
}
