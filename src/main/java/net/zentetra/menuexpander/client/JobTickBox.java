/*
 * Draws a 7-pixel box in the top-right corner of each of the first four profession tiles while the
 * Professions panel is closed, ticks the current job's box, and turns a click on another box into
 * the same job command the switch button sends. boxes() rebuilds the positions on every call from
 * tile constants read once by reflection, and render, tooltip and click all use that list, so
 * drawing and hit testing agree. Eligibility comes from JobSwitchButton.maySwitch and
 * serverCanSwitch. A tooltip can come from tooltip() or from render() itself; a static flag set by
 * tooltip() and consumed at the start of the next render() keeps the two from drawing it twice.
 */
package net.zentetra.menuexpander.client;

import com.alex.test.ui.VillagerMenu;
import com.alex.test.ui.screen.VillagerScreen;
import com.alex.test.village.villagers.core.Profession;
import com.alex.test.village.villagers.core.ProfessionSkill;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.zentetra.menuexpander.MenuExpander;

/**
 * Tick boxes on the villager screen's profession tiles: the current job's box
 * is ticked, and clicking another job's box switches the villager to it.
 *
 * ZenteTra's tile layout constants are private, so they're read by
 * reflection: if the layout moved, the boxes switch off with a warning.
 */
public final class JobTickBox {

    /** The box's size in pixels. */
    private static final int BOX = 7;

    private static final int UNDER_HEART = 7;

    private static final int OUTLINE = 0xFF454545, ACCENT = 0xFF6BAF72;
    private static final int INSIDE = 0xFF0C0C0C, INSIDE_ON = 0xFF1D251F;
    private static final int FAINT = 0xFF4B7252;

    /** The tick mark's pixels, as offsets inside the box's border. */
    private static final int[][] TICK = {
            {4, 0},
            {3, 1}, {4, 1},
            {0, 2}, {2, 2}, {3, 2},
            {0, 3}, {1, 3}, {2, 3},
            {1, 4}
    };

    /**
     * Top-left corner of a box, the job it stands for, and whether that job is the villager's
     * present one; inside() is half-open over the 7×7 square.
     */
    private record Box(int x, int y, Profession job, boolean current) {
        boolean inside(double mx, double my) {
            return mx >= x && mx < x + BOX && my >= y && my < y + BOX;
        }
    }

    /**
     * Tile layout values read from VillagerScreen's static constants; meaningful only once ready
     * is true.
     */
    private static int skillX, skillY, size, gap;
    /**
     * The same "progression" field JobSwitchButton reads; a non-null value means the Professions
     * panel is open.
     */
    private static java.lang.reflect.Field progression;
    private static boolean ready, broken;

    private static boolean ready() {
        if (broken) return false;
        if (ready) return true;
        try {
            skillX = constant("SKILL_X");
            skillY = constant("SKILL_Y");
            size = constant("SKILL_SIZE");
            gap = constant("SKILL_GAP");
            progression = VillagerScreen.class.getDeclaredField("progression");
            progression.setAccessible(true);
            // Tiles under 9 pixels are treated like a missing constant: the boxes switch off and
            // stay off.
            if (size < 9) throw new IllegalStateException("tiles of " + size + " pixels");
            // Set only after every lookup succeeds, so a partial read never counts as ready.
            ready = true;
            return true;
        } catch (ReflectiveOperationException | RuntimeException e) {
            broken = true;
            MenuExpander.LOG.warn("The job tick-boxes are off: ZenteTra's villager screen changed ({})", e.toString());
            return false;
        }
    }

    private static int constant(String name) throws ReflectiveOperationException {
        java.lang.reflect.Field f = VillagerScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        // getInt(null) reads a static field; a non-static or non-int constant throws and switches
        // the boxes off.
        return f.getInt(null);
    }

    /** Where the boxes sit on this frame - none of them while the Professions panel is open. */
    private static List<Box> boxes(VillagerScreen screen, VillagerMenu menu) {
        try {
            // menu is tested before ready() so a null menu never triggers the lookup; with the
            // panel open, no boxes are shown.
            if (menu == null || !ready() || progression.get(screen) != null) return List.of();
            if (!JobSwitchButton.maySwitch(menu) || !JobSwitchButton.serverCanSwitch()) return List.of();

            // Only the first four tiles with a real job get a box; the favourite job's box sits lower.
            List<ProfessionSkill> skills = menu.getProfessionSkills();
            List<Box> out = new ArrayList<>();
            // Only indices 0–3 form the 2×2 tile grid; a skipped job still uses up its index, so
            // each box stays tied to its tile's position.
            for (int i = 0; i < skills.size() && i < 4; i++) {
                Profession job = skills.get(i).profession();
                if (job == null || job == Profession.NONE || job == Profession.CHILD) continue;

                // Example: i = 3 is column 1, row 1; with size 20 and gap 2 the tile starts 22 px
                // right and 22 px down from the first one.
                int tx = screen.getGuiLeft() + skillX + (i % 2) * (size + gap);
                int ty = screen.getGuiTop() + skillY + (i / 2) * (size + gap);
                // The box is right-aligned in the tile (x = tx + 13 for 20-pixel tiles) and
                // dropped by its own height for the favourite job.
                out.add(new Box(tx + size - BOX, ty + (job == menu.getFavouriteJob() ? BOX : 0),
                        job, job == menu.getProfession()));
            }
            return out;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return List.of();
        }
    }

    public static void render(VillagerScreen screen, VillagerMenu menu, GuiGraphics g, int mx, int my) {
        boolean drawn = tooltipDrawn;
        // Cleared at once, so render() draws its own tooltip again on a later frame unless
        // tooltip() runs again in between.
        tooltipDrawn = false;

        Box over = null;
        for (Box b : boxes(screen, menu)) {
            boolean hover = b.inside(mx, my);
            if (hover) over = b;
            // The border turns to the accent colour when hovered or when it marks the current job.
            int frame = hover || b.current() ? ACCENT : OUTLINE;
            g.fill(b.x(), b.y(), b.x() + BOX, b.y() + BOX, frame);
            g.fill(b.x() + 1, b.y() + 1, b.x() + BOX - 1, b.y() + BOX - 1,
                    b.current() ? INSIDE_ON : INSIDE);
            // The tick is solid for the current job and a faint preview while another box is
            // hovered.
            if (b.current() || hover) {
                int colour = b.current() ? ACCENT : FAINT;
                for (int[] p : TICK) {
                    // Each TICK offset becomes a 1×1 fill shifted past the 1-pixel border; {4, 0}
                    // lands on pixel (x + 5, y + 1).
                    g.fill(b.x() + 1 + p[0], b.y() + 1 + p[1], b.x() + 2 + p[0], b.y() + 2 + p[1], colour);
                }
            }
        }
        // Draw the hovered box's tooltip here unless tooltip() already drew one since the last frame.
        if (over != null && !drawn) {
            g.renderComponentTooltip(Minecraft.getInstance().font, lines(over), mx, my);
        }
    }

    /** Set when tooltip() drew a box's tooltip, so render() doesn't draw it again. */
    private static boolean tooltipDrawn;

    /** Draws the tooltip of the box under the mouse.
     *  @return true when a box's tooltip was drawn. */
    public static boolean tooltip(VillagerScreen screen, VillagerMenu menu, GuiGraphics g, int mx, int my) {
        // Only the first box under the mouse gets a tooltip.
        for (Box b : boxes(screen, menu)) {
            if (!b.inside(mx, my)) continue;
            g.renderComponentTooltip(Minecraft.getInstance().font, lines(b), mx, my);
            // Consumed by the next render() so it doesn't draw the same tooltip again.
            tooltipDrawn = true;
            return true;
        }
        return false;
    }

    /** The tooltip text for a box: the current job, or the job a click switches to. */
    private static List<Component> lines(Box b) {
        if (b.current()) return List.of(
                Component.literal(b.job().displayName() + ": their job now"),
                Component.literal("Tick another job's box to switch").withStyle(ChatFormatting.GRAY));
        return List.of(
                JobSwitchButton.label(b.job()),
                Component.literal("Click to change this villager's job").withStyle(ChatFormatting.GRAY));
    }

    /** @return true when a box took the click. */
    public static boolean click(VillagerScreen screen, VillagerMenu menu, double mx, double my) {
        for (Box b : boxes(screen, menu)) {
            if (!b.inside(mx, my)) continue;
            // The current job is already this villager's job, so its box is a
            // statement and not a button.
            if (!b.current()) JobSwitchButton.switchTo(screen, menu, b.job());
            return true;
        }
        return false;
    }

    /**
     * Never instantiated; every member is static.
     */
    private JobTickBox() {}
}
