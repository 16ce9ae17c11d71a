/*
 * Stand-in for Minecraft's Minecraft (net.minecraft.client): the client, one object holding the
 * open screen, the client level and player, the options, the font and the window. setScreen
 * closes the old screen and lays out the new one as the game does; tick ticks the screen, works
 * out what the player looks at and posts NeoForge's ClientTickEvent.Post. Written from the mod's
 * calls (PhotoGlowMixin targets shouldEntityAppearGlowing).
 */
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

/** The game client. */
public class Minecraft {
    /** How far the player reaches, in blocks. */
    private static final double REACH = 4.5;
    /** Step of the look ray when finding the block looked at. */
    private static final double RAY_STEP = 0.05;

    private static Minecraft instance;

    /** The open screen, or null in the world. */
    public Screen screen;
    /** The level shown, or null when not in a world. */
    public ClientLevel level;
    /** The client's player, or null when not in a world. */
    public LocalPlayer player;
    /** The block the player looks at (a miss when none), worked out each tick. */
    public HitResult hitResult;
    public final Options options = new Options();
    public final Font font = new Font();
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    public final GameRenderer gameRenderer = new GameRenderer(this);
    public final ParticleEngine particleEngine = new ParticleEngine();
    private final Window window = new Window(854, 480);
    private final SoundManager soundManager = new SoundManager();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();

    private Minecraft() {
        resizeDisplay();
    }

    /**
     * After the window's size changed: the GUI scale is worked out again from the options and
     * the open screen is laid out anew.
     */
    public void resizeDisplay() {
        window.setGuiScale(window.calculateScale(options.guiScale().get(), isEnforceUnicode()));
        if (screen != null) {
            screen.resize(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** The client. */
    public static synchronized Minecraft getInstance() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    /**
     * Opens {@code next} (null: back to the world). The old screen gets ScreenEvent.Closing and
     * removed(); the new one is laid out for the window's scaled size.
     */
    public void setScreen(Screen next) {
        Screen old = screen;
        if (old != null && old != next) {
            NeoForge.EVENT_BUS.post(new ScreenEvent.Closing(old));
            old.removed();
        }
        screen = next;
        if (next != null) {
            next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** One client tick: the screen ticks, the look target is found, ClientTickEvent.Post. */
    public void tick() {
        if (screen != null) {
            screen.tick();
        }
        hitResult = pick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** The connection to the server, or null when not in a world. */
    public ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    public Window getWindow() {
        return window;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    /** Whether the Unicode font is forced by the options. */
    public boolean isEnforceUnicode() {
        return options.forceUnicodeFont().get();
    }

    /** Whether {@code entity} is drawn with a glowing outline. */
    public boolean shouldEntityAppearGlowing(Entity entity) {
        return entity.isCurrentlyGlowing();
    }

    /**
     * The first non-air block along the player's look within reach, hit on the face the ray
     * entered by; a miss when there is none.
     */
    private HitResult pick() {
        if (player == null || level == null) {
            return null;
        }
        Vec3 eye = new Vec3(player.getX(), player.getY() + player.getEyeHeight(), player.getZ());
        double yaw = Math.toRadians(player.getYRot());
        double pitch = Math.toRadians(player.getXRot());
        Vec3 look = new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch),
                Math.cos(yaw) * Math.cos(pitch));
        BlockPos prev = blockAt(eye);
        for (double d = 0; d <= REACH; d += RAY_STEP) {
            Vec3 at = eye.add(look.x * d, look.y * d, look.z * d);
            BlockPos pos = blockAt(at);
            if (!level.getBlockState(pos).isAir()) {
                return new BlockHitResult(at, face(prev, pos), pos, false);
            }
            prev = pos;
        }
        Vec3 end = eye.add(look.x * REACH, look.y * REACH, look.z * REACH);
        return BlockHitResult.miss(end, Direction.UP, blockAt(end));
    }

    private static BlockPos blockAt(Vec3 v) {
        return new BlockPos((int) Math.floor(v.x), (int) Math.floor(v.y), (int) Math.floor(v.z));
    }

    /** The face of {@code to} that faces {@code from}, its neighbour along the ray. */
    private static Direction face(BlockPos from, BlockPos to) {
        for (Direction d : Direction.values()) {
            if (d.getStepX() != 0 && d.getStepX() == from.getX() - to.getX()
                    || d.getStepY() != 0 && d.getStepY() == from.getY() - to.getY()
                    || d.getStepZ() != 0 && d.getStepZ() == from.getZ() - to.getZ()) {
                return d;
            }
        }
        return Direction.UP;
    }
}
