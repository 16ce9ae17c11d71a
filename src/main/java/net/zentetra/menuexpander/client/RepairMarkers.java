/*
 * Holds one set of repair markers handed to show and draws them every frame at the
 * after-translucent-blocks stage. It draws beacon-style beams at the given corners and, for each
 * listed position whose current block can be replaced, a quarter-size copy of the block to place
 * there. The markers are static state shared by show and onRender. They are cleared when their
 * time runs out, when the client's world is no longer the one they were shown in, or when drawing
 * throws.
 */
package net.zentetra.menuexpander.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BeaconRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.zentetra.menuexpander.MenuExpander;
import net.zentetra.menuexpander.info.RepairMarks;

/**
 * The client half of the Repair module: shows the planner's findings (the beams, and the parts
 * to place) for about five seconds.
 */
@EventBusSubscriber(modid = "zentetra_menu_expander", value = Dist.CLIENT)
public final class RepairMarkers {

    /** How long the markers stay on screen. */
    private static final long KEEP_MS = 5_000;

    /** The little ghost blocks are this fraction of a block: they are guides, not blocks you
     *  need to touch, so there is no point making them take up a whole space. */
    private static final float SIZE = 0.25f;

    /** A warm orange. */
    private static final int BEAM = 0xFFFF9A2E;

    /**
     * Null means nothing to draw. onRender reads it once into a local because it may set it to
     * null during the same frame.
     */
    private static RepairMarks.Marks marks;
    /**
     * A wall-clock deadline in milliseconds, not game ticks, checked only when a frame is drawn.
     */
    private static long until;
    /**
     * Compared by identity with the client's current level.
     */
    private static Object level;

    public static void show(RepairMarks.Marks found) {
        Minecraft mc = Minecraft.getInstance();
        // An empty result clears any markers already shown instead of leaving old ones up.
        marks = found.beams().isEmpty() && found.blocks().isEmpty() ? null : found;
        // Remember which world these belong to: across a reconnect the timer might not have run
        // out, and we must not draw a beam on the wrong world at a stale position.
        level = mc.level;
        until = System.currentTimeMillis() + KEEP_MS;
    }

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent event) {
        // Hidden in photo mode like every other overlay.
        if (PhotoMode.on()) {
            return;
        }
        RepairMarks.Marks m = marks;
        // The event fires once for each render stage, so drawing at just one stage keeps the
        // markers from being drawn several times per frame.
        if (m == null || event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.level != level || System.currentTimeMillis() > until) {
            marks = null;
            return;
        }

        try {
            PoseStack pose = event.getPoseStack();
            Vec3 cam = event.getCamera().getPosition();
            MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
            float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
            long time = mc.level.getGameTime();

            pose.pushPose();
            // Marker positions are world coordinates. The pose is moved by minus the camera
            // position once, and each marker then pushes and pops its own offset on top of that.
            pose.translate(-cam.x, -cam.y, -cam.z);

            // --- The beams: drawn like a beacon's. ---
            for (BlockPos corner : m.beams()) {
                pose.pushPose();
                pose.translate(corner.getX(), corner.getY(), corner.getZ());
                // Each beam rises from its corner for 256 blocks in the BEAM colour and is
                // animated by game time and the partial tick.
                BeaconRenderer.renderBeaconBeam(pose, buffers, BeaconRenderer.BEAM_LOCATION,
                        partial, 1.0f, time, 0, 256, BEAM, 0.15f, 0.2f);
                pose.popPose();
            }

            // --- The blocks to place: the real block, drawn small, in its place. ---
            BlockRenderDispatcher blocks = mc.getBlockRenderer();
            List<BlockPos> list = m.blocks();
            // blocks and states are read as parallel lists: the block to place at position i is
            // states[i], stored as a block-state id.
            for (int i = 0; i < list.size(); i++) {
                BlockPos pos = list.get(i);
                // Only where the block can be replaced: never draw a block on top of the ones in place.
                if (!mc.level.getBlockState(pos).canBeReplaced()) {
                    continue;
                }
                BlockState state = Block.stateById(m.states().get(i));
                if (state.isAir()) {
                    continue;
                }
                pose.pushPose();
                // Centres the scaled cube in the block. With SIZE 0.25, each axis starts at 0.5 -
                // 0.125 = 0.375 and ends at 0.625.
                pose.translate(pos.getX() + 0.5 - SIZE / 2, pos.getY() + 0.5 - SIZE / 2,
                        pos.getZ() + 0.5 - SIZE / 2);
                pose.scale(SIZE, SIZE, SIZE);
                // Full brightness: a ghost that hides in the shadows is no guide at all.
                blocks.renderSingleBlock(state, pose, buffers, LightTexture.FULL_BRIGHT,
                        OverlayTexture.NO_OVERLAY);
                pose.popPose();
            }

            pose.popPose();
            // Flushes the buffered beams and blocks now, inside this stage.
            buffers.endBatch();
        } catch (RuntimeException | LinkageError e) {
            // The markers are fancy, not essential: should the rendering change between
            // versions, they switch themselves off until shown again instead of crashing.
            marks = null;
            MenuExpander.LOG.warn("Repair markers couldn't draw: {}", e.toString());
        }
    }

    private RepairMarkers() {
    }
}
