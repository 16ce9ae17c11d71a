/*
 * Stand-in for NeoForge's RenderLevelStageEvent (net.neoforged.neoforge.client.event): posted on
 * the game bus at each stage of drawing the world, with the pose, camera and frame timing.
 * Written from the mod's calls.
 */
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.neoforged.bus.api.Event;

/** One stage of drawing the world. */
public class RenderLevelStageEvent extends Event {
    private final Stage stage;
    private final PoseStack poseStack;
    private final Camera camera;
    private final DeltaTracker partialTick;

    public RenderLevelStageEvent(Stage stage, PoseStack poseStack, Camera camera,
                                 DeltaTracker partialTick) {
        this.stage = stage;
        this.poseStack = poseStack;
        this.camera = camera;
        this.partialTick = partialTick;
    }

    public Stage getStage() {
        return stage;
    }

    /** The pose, in camera-relative coordinates. */
    public PoseStack getPoseStack() {
        return poseStack;
    }

    public Camera getCamera() {
        return camera;
    }

    /** The frame's timing. */
    public DeltaTracker getPartialTick() {
        return partialTick;
    }

    /** The stages of drawing the world. */
    public enum Stage { AFTER_TRANSLUCENT_BLOCKS }
}
