/*
 * Stand-in for ZenteTra's StuckGhostView (com.alex.test.client): draws a stuck villager's ghost.
 * Written from the mod's calls; no pixels, it counts frames drawn (photo mode cancels).
 */
package com.alex.test.client;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/** Renders a stuck villager's ghost. */
public final class StuckGhostView {

    public static int guiFrames;
    public static int levelFrames;

    private StuckGhostView() {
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
