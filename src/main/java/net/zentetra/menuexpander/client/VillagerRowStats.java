/*
 * Draws each villager's happiness, health and hunger into the rows of another screen's list, and
 * shows a tooltip when one is hovered. The list-drawing code calls newFrame with the hover bounds,
 * then drawName and drawJob for each row; each call records a hit rectangle in the shared static
 * list. After that screen renders, onRender tests the mouse against the bounds and the hits, draws
 * at most one tooltip, and always clears the hits so the next frame starts empty.
 */
package net.zentetra.menuexpander.client;

import com.alex.test.town.VillagerStatsEntry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

/**
 * Adds stats to the rows of the mayor's villager list:
 * <ul>
 *   <li>right of each name: the villager's happiness
 *       ({@link VillagerStatsEntry#wellbeing()}), red below 40 and green from
 *       70, so an unhappy one stands out in the list;</li>
 *   <li>right of each profession: the villager's health and hunger
 *       (0..100, 100 is full).</li>
 * </ul>
 * Hovering them explains what they are.
 */
@EventBusSubscriber(modid = "zentetra_menu_expander", value = Dist.CLIENT)
public final class VillagerRowStats {
    /**
     * Vanilla HUD sprites drawn at 9×9 beside the health and hunger numbers.
     */
    private static final ResourceLocation HEART =
            ResourceLocation.withDefaultNamespace("hud/heart/full");
    private static final ResourceLocation FOOD =
            ResourceLocation.withDefaultNamespace("hud/food_full");
    private static final int GREY = 0xFF8A8A8A;

    private record Hit(int x1, int y1, int x2, int y2, VillagerStatsEntry e) {
    }

    /**
     * Static state shared by the draw calls and onRender within one frame; onRender empties the
     * list on every render event it receives.
     */
    private static final List<Hit> hits = new ArrayList<>();
    private static int clipX1;
    private static int clipY1;
    private static int clipX2;
    private static int clipY2;

    /** Starts a frame; hovering only counts inside the given bounds. */
    public static void newFrame(int x1, int y1, int x2, int y2) {
        hits.clear();
        clipX1 = x1;
        clipY1 = y1;
        clipX2 = x2;
        clipY2 = y2;
    }

    /** Width the happiness cell needs, plus six pixels. */
    public static int nameRoom(Font font) {
        // "100%" is the widest happiness text expected, so it sizes the cell.
        return font.width("100%") + 6;
    }

    /** Width health and hunger need with their icons, plus six pixels. */
    public static int jobRoom(Font font) {
        // Each of the two stats gets a 10 px icon slot plus up to three digits, with 4 px between
        // them and a 6 px margin.
        return 2 * (10 + font.width("100")) + 4 + 6;
    }

    /** Grey when unknown, red below 40, yellow from 40, green from 70. */
    static int colour(int v) {
        // Checked from the top down: for example, 55 is yellow, 70 is green, 39 is red and -1 is
        // grey.
        return v < 0 ? GREY : v >= 70 ? 0xFF6BD66B : v >= 40 ? 0xFFE8C547 : 0xFFE05A5A;
    }

    private static String num(int v) {
        // Negative values mean unknown; numbers above 999 are capped to stay within the
        // three-digit room jobRoom reserves.
        return v < 0 ? "?" : Integer.toString(Math.min(v, 999));
    }

    /** Happiness, right-aligned at {@code right}; its hover area is
        {@link #nameRoom} wide. */
    public static void drawName(GuiGraphics g, Font font, VillagerStatsEntry e, int right, int y) {
        String s = e.wellbeing() < 0 ? "?" : e.wellbeing() + "%";
        g.drawString(font, s, right - font.width(s), y, colour(e.wellbeing()), false);
        // The hover area spans the full nameRoom width to the left of right, from one pixel above
        // the text to 9 px below its top.
        hits.add(new Hit(right - nameRoom(font), y - 1, right, y + 9, e));
    }

    /** Hunger and health, with one hover area over both of them. */
    public static void drawJob(GuiGraphics g, Font font, VillagerStatsEntry e, int right, int y) {
        String hunger = num(e.hunger());
        String health = num(e.health());
        // Lays out from right to left: hunger text, food icon, a 4 px gap, health text, then heart
        // icon; x ends at the heart's left edge, and the hit starts there.
        int x = right - font.width(hunger);
        g.drawString(font, hunger, x, y, colour(e.hunger()), false);
        x -= 10;
        g.blitSprite(FOOD, x, y - 1, 9, 9);
        x -= 4 + font.width(health);
        g.drawString(font, health, x, y, colour(e.health()), false);
        x -= 10;
        g.blitSprite(HEART, x, y - 1, 9, 9);
        hits.add(new Hit(x, y - 1, right, y + 9, e));
    }

    @SubscribeEvent
    public static void onRender(ScreenEvent.Render.Post e) {
        // Matches the screen by its class name as a string; with no hits, or on any other screen,
        // the stored hits are discarded.
        if (hits.isEmpty()
                || !e.getScreen().getClass().getName().equals("com.alex.test.ui.screen.mayor.MayorStatsScreen")) {
            hits.clear();
            return;
        }
        // Any runtime or linkage error while building the tooltip is swallowed, and the finally
        // block still clears the hits.
        try {
            int mx = e.getMouseX();
            int my = e.getMouseY();
            // Outside the list bounds no tooltip is drawn, so rows scrolled out of view cannot
            // trigger one.
            if (mx < clipX1 || mx >= clipX2 || my < clipY1 || my >= clipY2) {
                return;
            }
            for (Hit h : hits) {
                // The first matching rectangle wins, and only one tooltip is drawn per frame.
                if (mx >= h.x1() && mx < h.x2() && my >= h.y1() && my < h.y2()) {
                    VillagerStatsEntry v = h.e();
                    List<Component> lines = List.of(
                            Component.literal(v.name()),
                            Component.literal("Happiness: "
                                    + (v.wellbeing() < 0 ? "?" : v.wellbeing() + "%"))
                                    .withColor(colour(v.wellbeing())),
                            Component.literal("Health: "
                                    + (v.health() < 0 ? "?" : v.health() + " of 100"))
                                    .withColor(colour(v.health())),
                            Component.literal("Hunger: "
                                    + (v.hunger() < 0 ? "?" : v.hunger() + " of 100 (100 is full)"))
                                    .withColor(colour(v.hunger())));
                    e.getGuiGraphics().renderComponentTooltip(
                            Minecraft.getInstance().font, lines, mx, my);
                    return;
                }
            }
        } catch (RuntimeException | LinkageError ignored) {
        } finally {
            hits.clear();
        }
    }

    /**
     * Holds only static members, so it is never instantiated.
     */
    private VillagerRowStats() {
    }
}
