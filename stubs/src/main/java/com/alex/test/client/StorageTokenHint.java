/*
 * Stand-in for ZenteTra's StorageTokenHint (com.alex.test.client): draws the held storage token's
 * hint. Written from the mod's calls; no pixels, it counts frames drawn (photo mode cancels).
 */
package com.alex.test.client;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/** Renders the held storage token's hint. */
public final class StorageTokenHint {

    public static int guiFrames;
    public static int levelFrames;

    private StorageTokenHint() {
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
