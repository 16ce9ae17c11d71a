/*
 * Stand-in for Minecraft's GameRenderer (net.minecraft.client.renderer): draws a frame. The world
 * stage, the HUD and the open screen post NeoForge's render events in the game's order, so the
 * mod's render code runs; no pixels are drawn and the frame's GuiGraphics (text and tooltips
 * drawn) is returned for the loader to print. Written for the stand-in host.
 */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

/** Draws frames. */
public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera camera = new Camera();

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * Draws one frame: the world (when {@code renderLevel} and in a world), the HUD, then the
     * open screen at the mouse position, each with its events. Returns what was drawn.
     */
    public GuiGraphics render(DeltaTracker delta, boolean renderLevel) {
        float partialTick = delta.getGameTimeDeltaPartialTick(false);
        GuiGraphics g = new GuiGraphics();
        if (minecraft.level != null && minecraft.player != null) {
            if (renderLevel) {
                camera.setup(minecraft.player);
                NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(
                        RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, new PoseStack(),
                        camera, delta));
            }
            NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(VanillaGuiLayers.CHAT));
            NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post());
        }
        Screen screen = minecraft.screen;
        if (screen != null) {
            int mouseX = (int) minecraft.mouseHandler.guiX();
            int mouseY = (int) minecraft.mouseHandler.guiY();
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(screen, g, mouseX, mouseY,
                    partialTick));
            screen.render(g, mouseX, mouseY, partialTick);
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, g, mouseX, mouseY,
                    partialTick));
        }
        return g;
    }
}
