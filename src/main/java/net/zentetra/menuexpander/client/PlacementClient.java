/*
 * The client half of placement mode (the "ghost builder"). start keeps the session the server
 * opened: its id, title, blocks and whether they may be turned. While it is open, every client
 * tick takes the block face the player looks at as the anchor and sends a Check for the anchor
 * and turn count until a verdict for exactly those comes back. Every frame draws the blocks as
 * outlines around the anchor: red where the verdict finds fault, yellow where it swaps a block,
 * green when it is fine. The action bar shows the title and the verdict's message. The use key
 * confirms, the attack key cancels, and the mouse wheel while sneaking turns the blocks. All state
 * is static and belongs to the one open session; stop, a cancel and logout clear it.
 */
package net.zentetra.menuexpander.client;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import net.zentetra.menuexpander.MenuExpander;
import net.zentetra.menuexpander.placement.PlacementNet;

/**
 * Shows the server's placement preview and lets the player move, turn, confirm or cancel it.
 *
 * <p>Block i stands at the anchor plus its cell, turned a quarter clockwise (seen from above)
 * about the anchor once per turn. The anchor is the block in front of the face the player looks
 * at, so the preview sits on what they aim at.
 */
public final class PlacementClient {

    /** Client ticks between two checks: the server drops checks under 2 ticks apart. */
    private static final int CHECK_GAP = 2;
    /** The action bar text is shown again this often, before the game fades it out. */
    private static final int BAR_EVERY = 40;
    private static final float[] PLAIN = {0.9f, 0.9f, 0.9f}, FINE = {0.25f, 0.95f, 0.30f},
            BAD = {1f, 0.2f, 0.2f}, SWAP = {1f, 0.9f, 0.1f};

    /** The blocks' states; null while no preview is open. */
    private static BlockState[] states;
    /** Block i's offset from the anchor is cells[3i], cells[3i+1], cells[3i+2]. */
    private static int[] cells;
    private static int session;
    private static String title;
    /** 0..3, or -1 when the blocks may not be turned. */
    private static int turns;
    /** Where the preview stands; null until the player first looks at a block. */
    private static BlockPos anchor;
    /** The latest verdict of the session, for whichever anchor and turns it was asked. */
    private static PlacementNet.Verdict verdict;
    private static Set<Long> bad = Set.of(), swaps = Set.of();
    /** Set from a confirm until a failing verdict: the preview holds still meanwhile. */
    private static boolean confirming;
    /** Client ticks counted while a preview is open, the tick of the last check, of the bar. */
    private static int ticks, sentAt, barAt;
    private static String bar;

    private PlacementClient() {}

    /** Adds the listeners to the game bus; called once, on a client, at mod construction. */
    public static void register() {
        NeoForge.EVENT_BUS.addListener(PlacementClient::onTick);
        NeoForge.EVENT_BUS.addListener(PlacementClient::onKey);
        NeoForge.EVENT_BUS.addListener(PlacementClient::onScroll);
        NeoForge.EVENT_BUS.addListener(PlacementClient::onRender);
        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut e) -> close());
    }

    /** Opens the preview the server sent, in place of any open one. */
    public static void start(PlacementNet.Start p) {
        BlockState[] s = new BlockState[p.states().length];
        for (int i = 0; i < s.length; i++) s[i] = Block.stateById(p.states()[i]);
        close();
        session = p.session();
        title = p.title();
        cells = p.cells();
        turns = p.turns();
        states = s;
    }

    /** Keeps a verdict of the open session; a failing one lets a confirmed preview move again. */
    public static void verdict(PlacementNet.Verdict v) {
        if (states == null || v.session() != session) return;
        verdict = v;
        bad = set(v.bad());
        swaps = set(v.swaps());
        if (!v.ok()) confirming = false;
    }

    /** Closes the preview if it is session {@code id}: placed, or ended by the server. */
    public static void stop(int id) {
        if (states != null && id == session) close();
    }

    private static void close() {
        states = null;
        cells = null;
        anchor = null;
        verdict = null;
        bad = swaps = Set.of();
        confirming = false;
        bar = null;
    }

    /** Tells the server the player ended the mode, and closes the preview. */
    private static void cancel() {
        PacketDistributor.sendToServer(new PlacementNet.Stop(session));
        close();
    }

    private static Set<Long> set(long[] packed) {
        Set<Long> s = new HashSet<>();
        for (long l : packed) s.add(l);
        return s;
    }

    /** The turns sent and drawn: 0 when the blocks may not be turned. */
    private static int turn() {
        return Math.max(turns, 0);
    }

    /** Whether the verdict held is the answer for the current anchor and turns. */
    private static boolean answered() {
        PlacementNet.Verdict v = verdict;
        return v != null && v.anchor().equals(anchor) && v.turns() == turn();
    }

    private static void onTick(ClientTickEvent.Post e) {
        Minecraft mc = Minecraft.getInstance();
        if (states == null || mc.player == null) return;
        ticks++;
        if (!confirming && mc.hitResult instanceof BlockHitResult hit
                && hit.getType() == HitResult.Type.BLOCK) {
            anchor = hit.getBlockPos().relative(hit.getDirection());
        }
        if (anchor == null) return;
        // Sent again until answered, since the server drops a check without a reply.
        if (!confirming && !answered() && ticks - sentAt >= CHECK_GAP) {
            sentAt = ticks;
            PacketDistributor.sendToServer(new PlacementNet.Check(session, anchor, turn()));
        }
        PlacementNet.Verdict v = verdict;
        String msg = v == null ? "" : v.message();
        String shown = v == null ? title : title + v.ok() + msg;
        if (!shown.equals(bar) || ticks - barAt >= BAR_EVERY) {
            bar = shown;
            barAt = ticks;
            ChatFormatting c = v == null ? ChatFormatting.GRAY
                    : v.ok() ? ChatFormatting.GREEN : ChatFormatting.RED;
            mc.player.displayClientMessage(Component.literal(title + "  ")
                    .withStyle(ChatFormatting.GOLD).append(Component.literal(msg).withStyle(c)),
                    true);
        }
    }

    /** Use confirms and attack cancels; either is kept from reaching the world. */
    private static void onKey(InputEvent.InteractionKeyMappingTriggered e) {
        if (states == null) return;
        if (e.isAttack()) {
            cancel();
        } else if (e.isUseItem()) {
            if (anchor != null && !confirming) {
                confirming = true;
                PacketDistributor.sendToServer(new PlacementNet.Confirm(session, anchor, turn()));
            }
        } else {
            return;
        }
        e.setCanceled(true);
    }

    /** The wheel while sneaking turns the blocks a quarter per notch, up for clockwise. */
    private static void onScroll(InputEvent.MouseScrollingEvent e) {
        Minecraft mc = Minecraft.getInstance();
        if (states == null || turns < 0 || confirming || mc.player == null
                || !mc.player.isShiftKeyDown() || e.getScrollDeltaY() == 0) return;
        turns = (turns + (e.getScrollDeltaY() > 0 ? 1 : 3)) & 3;
        e.setCanceled(true);
    }

    private static void onRender(RenderLevelStageEvent e) {
        BlockState[] s = states;
        int[] c = cells;
        BlockPos at = anchor;
        if (s == null || at == null || PhotoMode.on()
                || e.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        boolean known = answered(), fine = known && verdict.ok();
        int t = turn();
        var pose = e.getPoseStack();
        Vec3 cam = e.getCamera().getPosition();
        var buffers = Minecraft.getInstance().renderBuffers().bufferSource();
        try {
            pose.pushPose();
            pose.translate(-cam.x, -cam.y, -cam.z);
            var lines = buffers.getBuffer(RenderType.lines());
            for (int i = 0; i < s.length; i++) {
                if (s[i].isAir()) continue;
                int x = c[3 * i], z = c[3 * i + 2];
                // A quarter clockwise seen from above: north (-z) becomes east (+x).
                for (int k = 0; k < t; k++) {
                    int w = x;
                    x = -z;
                    z = w;
                }
                BlockPos p = new BlockPos(at.getX() + x, at.getY() + c[3 * i + 1], at.getZ() + z);
                float[] col = !known ? PLAIN : bad.contains(p.asLong()) ? BAD
                        : swaps.contains(p.asLong()) ? SWAP : fine ? FINE : PLAIN;
                LevelRenderer.renderLineBox(pose, lines, new AABB(p).inflate(0.002),
                        col[0], col[1], col[2], 1f);
            }
            buffers.endBatch(RenderType.lines());
            pose.popPose();
        } catch (RuntimeException | LinkageError err) {
            // A preview that can't be drawn can't be aimed, so the mode ends instead of crashing.
            MenuExpander.LOG.warn("Placement preview couldn't draw: {}", err.toString());
            cancel();
        }
    }
}
