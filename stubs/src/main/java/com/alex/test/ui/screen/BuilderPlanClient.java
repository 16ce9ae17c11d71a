/*
 * Stand-in for ZenteTra's BuilderPlanClient (com.alex.test.ui.screen): draws the Builder's plan
 * preview. Written from the mod's calls; no pixels, it counts frames drawn (photo mode cancels).
 */
package com.alex.test.ui.screen;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/** Renders the Builder's plan preview. */
public final class BuilderPlanClient {

    public static int guiFrames;
    public static int levelFrames;

    private BuilderPlanClient() {
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        guiFrames++;
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            levelFrames++;
        }
    }
}
