/*
 * Holds one floor result from the server in static fields and draws it in the world until it
 * expires, the world changes, or the same floor is asked for again. show stores the floor, the
 * current level and an expiry time, then prints a coloured legend to chat. onRender runs at the
 * after-translucent stage and clears the state once the level differs or time is up. Otherwise it
 * draws every filled sheet in one batch, then every outline in a second. The floor's spots are
 * keyed by RoomCheck.Kind ordinal, and colour maps each key back to the same colours the legend
 * swatches use.
 */
package net.zentetra.menuexpander.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.zentetra.menuexpander.MenuExpander;
import net.zentetra.menuexpander.info.FloorView;
import net.zentetra.menuexpander.info.RoomCheck;

/**
 * Draws the floor overlay for a room, and lists it in chat.
 *
 * <p>A thin green sheet sits on every tile that belongs to the room. Tiles that were left
 * out get a sheet in the colour of the reason, and chat lists each colour with its count.
 * Working blocks get an outline: green if they count, red if they don't.
 *
 * <p>Gone after a minute, when the world changes, or when the same floor is asked for again.
 */
@EventBusSubscriber(modid = "zentetra_menu_expander", value = Dist.CLIENT)
public final class FloorOverlay {
    /**
     * The display time in milliseconds, added to the current time in show to get until.
     */
    private static final long SHOW_MS = 60_000;

    private static FloorView.Floor floor;
    private static long until;
    /**
     * Compared by reference with the client's current level in onRender, so any world switch
     * clears the view on the next frame.
     */
    private static Object level; // showing in a different world means nothing

    // Green for counted floor, the reason's colour for everything else.
    private static final float[] ROOM = {0.25f, 0.95f, 0.30f};
    private static final float[] OTHER = {1f, 0.55f, 0.10f};     // the other room: orange
    private static final float[] CEILING = {1f, 0.90f, 0.10f};   // the ceiling caps: bright yellow
    private static final float[] NOT_COUNTED = {1f, 0.20f, 0.20f}; // red
    private static final float[] SKY = {0.35f, 0.75f, 1f};
    private static final float[] CANT_STAND = {0.80f, 0.30f, 1f};
    private static final float[] BEYOND = {0.75f, 0.60f, 0.15f}; // past the cut-off

    /** Called when the server's floor answer arrives. */
    public static void show(FloorView.Floor f) {
        var mc = Minecraft.getInstance();
        if (mc.player == null) return;
        // Asking again for the same floor while it's showing turns it off.
        if (floor != null && floor.name().equals(f.name())
                && System.currentTimeMillis() < until && sameTiles(floor, f)) {
            // Only floor is cleared; until and level keep their old values, which is harmless
            // because onRender returns at once on a null floor.
            floor = null;
            mc.player.displayClientMessage(Component.literal("Floor view off.").withStyle(ChatFormatting.GRAY), false);
            return;
        }
        floor = f;
        level = mc.level;
        until = System.currentTimeMillis() + SHOW_MS;
        legend(f);
    }

    // Two floors are the same view when they cover the same tiles.
    private static boolean sameTiles(FloorView.Floor a, FloorView.Floor b) {
        return a.tiles().equals(b.tiles());
    }

    // A key to the overlay in chat, in the same colours as the sheets, with the counts and
    // the reasons the floor came with.
    private static void legend(FloorView.Floor f) {
        var p = Minecraft.getInstance().player;
        p.displayClientMessage(Component.literal("Floor view: " + f.name() + " (1 minute; ask again to turn it off)")
                .withStyle(ChatFormatting.GOLD), false);

        // The filled square marks sheets and the hollow square marks outlined working blocks,
        // matching how each is drawn.
        p.displayClientMessage(swatch(ROOM, "\u25A0 Floor ZenteTra counts: " + f.tiles().size()
                + " tile" + (f.tiles().size() == 1 ? "" : "s")), false);
        p.displayClientMessage(swatch(ROOM, "\u25A1 Working blocks that count: " + f.counted().size())
                .append(Component.literal("   "))
                .append(swatch(NOT_COUNTED, "\u25A1 Working blocks that don't: " + f.missed().size())), false);
        line(f, RoomCheck.Kind.OTHER_ROOM, OTHER, "\u25A0 Another building's floor");
        line(f, RoomCheck.Kind.CEILING, CEILING, "\u25A0 Cut off: the ceiling height jumps here");
        line(f, RoomCheck.Kind.BEYOND_CUT, BEYOND, "\u25A0 Left out because it's past the cut-off");
        line(f, RoomCheck.Kind.NOT_COUNTED, NOT_COUNTED, "\u25A0 Floor villagers can stand on, not counted");
        line(f, RoomCheck.Kind.OPEN_SKY, SKY, "\u25A0 No roof above");
        // These three kinds share the CANT_STAND colour through the default branch in colour, so
        // the legend sums them into one line.
        int cant = count(f, RoomCheck.Kind.NO_FLOOR) + count(f, RoomCheck.Kind.LOW_HEAD)
                + count(f, RoomCheck.Kind.LEDGE);
        if (cant > 0) p.displayClientMessage(swatch(CANT_STAND, "\u25A0 Can't stand here (no floor, low ceiling"
                + " or a drop): " + cant), false);

        for (String r : f.reasons()) {
            p.displayClientMessage(Component.literal("\u2022 " + r).withStyle(ChatFormatting.GRAY), false);
        }
        p.displayClientMessage(Component.literal(
                "Only working blocks right beside a green tile, at the same height, count.")
                .withStyle(ChatFormatting.GRAY), false);
    }

    private static void line(FloorView.Floor f, RoomCheck.Kind k, float[] c, String text) {
        // A kind with no spots prints nothing, so the legend only lists colours that actually
        // appear.
        int n = count(f, k);
        if (n > 0) Minecraft.getInstance().player.displayClientMessage(swatch(c, text + ": " + n), false);
    }

    private static int count(FloorView.Floor f, RoomCheck.Kind k) {
        // spots is keyed by kind ordinal; a kind with no entry counts as 0.
        List<BlockPos> l = f.spots().get(k.ordinal());
        return l == null ? 0 : l.size();
    }

    private static MutableComponent swatch(float[] c, String text) {
        // Each channel is scaled to 0 to 255 and truncated. Example: ROOM {0.25, 0.95, 0.30} gives
        // 63, 242, 76, which is 0x3FF24C.
        int rgb = ((int) (c[0] * 255) << 16) | ((int) (c[1] * 255) << 8) | (int) (c[2] * 255);
        return Component.literal(text).withStyle(s -> s.withColor(rgb));
    }

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent e) {
        // No overlays while photo mode is on.
        if (PhotoMode.on()) return;
        // Read once into a local so the whole frame uses the same floor, even if show replaces the
        // field meanwhile.
        var f = floor;
        if (f == null || e.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        var mc = Minecraft.getInstance();
        // Expiry and world change are both handled here, by dropping the floor the first time a
        // frame sees them.
        if (mc.level != level || System.currentTimeMillis() > until) { floor = null; return; }
        try {
            var pose = e.getPoseStack();
            Vec3 cam = e.getCamera().getPosition();
            pose.pushPose();
            // Shifting by the camera position lets the boxes be given in world block coordinates.
            pose.translate(-cam.x, -cam.y, -cam.z);
            var buffers = mc.renderBuffers().bufferSource();

            // The faint pass: the sheets, with a slowly pulsing alpha.
            float pulse = 0.35f + 0.10f * (float) Math.sin(System.currentTimeMillis() / 300.0);
            var fill = buffers.getBuffer(RenderType.debugFilledBox());
            for (BlockPos t : f.tiles()) sheet(pose, fill, t, ROOM, pulse);
            // The problem sheets go up in their reason's colour.
            for (var en : f.spots().entrySet()) {
                float[] c = colour(en.getKey());
                for (BlockPos t : en.getValue()) sheet(pose, fill, t, c, pulse);
            }
            // The filled batch is flushed before the line buffer is requested, so the two render
            // types don't interleave.
            buffers.endBatch(RenderType.debugFilledBox());

            // The lines: an outline round each counted sheet, and a box round
            // each working block that does or doesn't count.
            var lines = buffers.getBuffer(RenderType.lines());
            for (BlockPos t : f.tiles()) {
                // Tile outlines use the same box as the sheet, so each green pane gets a matching
                // edge.
                LevelRenderer.renderLineBox(pose, lines, sheetBox(t),
                        ROOM[0], ROOM[1], ROOM[2], 1f);
            }
            for (BlockPos b : f.counted()) {
                // Inflating by 0.01 puts the outline just outside the block's faces instead of
                // exactly on them.
                LevelRenderer.renderLineBox(pose, lines, new AABB(b).inflate(0.01),
                        ROOM[0], ROOM[1], ROOM[2], 1f);
            }
            for (BlockPos b : f.missed()) {
                LevelRenderer.renderLineBox(pose, lines, new AABB(b).inflate(0.01),
                        NOT_COUNTED[0], NOT_COUNTED[1], NOT_COUNTED[2], 1f);
            }
            buffers.endBatch(RenderType.lines());
            pose.popPose();
        } catch (RuntimeException | LinkageError err) {
            floor = null; // losing an outline beats crashing on the render thread
            MenuExpander.LOG.warn("Floor view couldn't draw: {}", err.toString());
        }
    }

    /**
     * The colour a problem sheet goes up in, keyed by {@link RoomCheck.Kind}'s ordinal as
     * it arrived in the floor's spots. Unknown ordinals use the red.
     */
    private static float[] colour(int kind) {
        var all = RoomCheck.Kind.values();
        // Ordinals outside the current Kind range fall back to red instead of throwing.
        if (kind < 0 || kind >= all.length) return NOT_COUNTED;
        return switch (all[kind]) {
            case OTHER_ROOM -> OTHER;
            case CEILING -> CEILING;
            case NOT_COUNTED -> NOT_COUNTED;
            case OPEN_SKY -> SKY;
            case BEYOND_CUT -> BEYOND;
            // Covers NO_FLOOR, LOW_HEAD, LEDGE and any kind not named above.
            default -> CANT_STAND;
        };
    }

    /** The sheet over one tile: a thin slab just above the floor, nearly the whole tile wide. */
    private static AABB sheetBox(BlockPos feet) {
        // Example: the tile at (10, 64, -3) gives a box from (10.03, 64.07, -2.97) to (10.97,
        // 64.12, -2.03).
        return new AABB(feet.getX() + 0.03, feet.getY() + 0.07, feet.getZ() + 0.03,
                feet.getX() + 0.97, feet.getY() + 0.12, feet.getZ() + 0.97);
    }

    /** Fill the sheet's faces, so it's a pane you see rather than an outline. */
    private static void sheet(PoseStack pose, VertexConsumer v, BlockPos feet, float[] c, float alpha) {
        AABB b = sheetBox(feet);
        LevelRenderer.addChainedFilledBoxVertices(pose, v, b.minX, b.minY, b.minZ, b.maxX, b.maxY, b.maxZ,
                c[0], c[1], c[2], alpha);
    }

    private FloorOverlay() {}
}
