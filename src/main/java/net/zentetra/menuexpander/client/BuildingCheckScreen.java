/*
 * Shows a BuildingCheck report in a fixed-width scrolling panel with a Back button. show builds
 * the screen from the report's lines and picks the screen to return to. init wraps each line to
 * the panel width, filling two parallel lists of text pieces and colours. render draws the slice
 * of those lists that starts at scroll, and mouseScrolled moves that slice. onClose either returns
 * to a container screen that is still open or closes the container and goes back to the world.
 */
package net.zentetra.menuexpander.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.zentetra.menuexpander.info.BuildingCheck;

/**
 * Shows a building-check report as a scrolling list.
 */
public final class BuildingCheckScreen extends Screen {

    /**
     * Text is wrapped to W - 24, which leaves 12 pixels on each side and matches the x + 12
     * drawing offset.
     */
    private static final int W = 340;
    private static final int LINE = 11;    // dense on purpose; this is a list, not a menu
    /**
     * The gaps above and below the panel: the title sits in the top one and the Back button in the
     * bottom one.
     */
    private static final int TOP = 34;
    private static final int BOTTOM = 34;

    private final Screen parent;
    /**
     * lines and colours run in parallel, so index i of one belongs to index i of the other; init
     * always rebuilds both together.
     */
    private final List<FormattedCharSequence> lines = new ArrayList<>();
    private final List<Integer> colours = new ArrayList<>();
    /**
     * The unwrapped report, kept so that init can wrap it again for a new width.
     */
    private final List<BuildingCheck.Line> data;
    /**
     * Index of the first wrapped line drawn; mouseScrolled keeps it between 0 and lines.size() -
     * visible().
     */
    private int scroll;

    private BuildingCheckScreen(Screen parent, String builderName, List<BuildingCheck.Line> lines) {
        super(Component.literal(builderName));
        this.parent = parent;
        this.data = lines;
    }

    /**
     * Opens the report. A report opened over an earlier one keeps the earlier one's parent, so
     * Back still returns to where the first report came from.
     */
    public static void show(String builderName, List<BuildingCheck.Line> lines) {
        Minecraft mc = Minecraft.getInstance();
        // Example: world, then report A, then report B gives B the world as its parent (A's
        // parent), so Back from B skips A.
        Screen parent = mc.screen instanceof BuildingCheckScreen earlier ? earlier.parent : mc.screen;
        mc.setScreen(new BuildingCheckScreen(parent, builderName, lines));
    }

    @Override
    protected void init() {
        // init runs again whenever the screen is resized, so both lists are cleared first;
        // otherwise the report would appear twice.
        lines.clear();
        colours.clear();
        for (BuildingCheck.Line entry : data) {
            // An empty text stays as one blank row, so blank lines still space out the report.
            if (entry.text().isEmpty()) {
                lines.add(FormattedCharSequence.EMPTY);
                colours.add(0xFFFFFFFF);
                continue;
            }
            // Wrap to the panel width, and carry the line's colour down to each wrapped piece.
            for (FormattedCharSequence part : font.split(Component.literal(entry.text()), W - 24)) {
                lines.add(part);
                // A colour of 0 means no colour was given and becomes opaque white.
                colours.add(entry.color() == 0 ? 0xFFFFFFFF : entry.color());
            }
        }
        // A taller window shows more rows, so the offset is pulled back to the last full page.
        scroll = Math.max(0, Math.min(lines.size() - visible(), scroll));

        // Centred, 8 pixels below the bottom edge of the panel.
        addRenderableWidget(Button.builder(Component.literal("Back"), b -> onClose())
                .bounds(width / 2 - 40, height - BOTTOM + 8, 80, 20)
                .build());
    }

    /**
     * How many text rows fit, leaving room for the hint beneath them when it will appear, so the
     * last line can never be hidden under the hint.
     */
    private int visible() {
        // Example: height 240 gives free = 240 - 34 - 34 - 8 = 164 and 14 rows; with more than 14
        // lines it becomes (164 - 14) / 11 = 13 rows, leaving room for the hint.
        int free = height - TOP - BOTTOM - 8;
        int all = Math.max(1, free / LINE);
        return lines.size() > all ? Math.max(1, (free - 14) / LINE) : all;
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        super.render(g, mx, my, pt);
        int x = (width - W) / 2;
        // Draws a one-pixel border: a larger fill in the border colour first, then the panel fill
        // one pixel inside it.
        g.fill(x - 1, TOP - 1, x + W + 1, height - BOTTOM + 1, 0xFF404040);
        g.fill(x, TOP, x + W, height - BOTTOM, 0xF0202020);

        g.drawCenteredString(font, title, width / 2, 14, 0xFFE0B040); // gold

        int y = TOP + 6;
        int from = scroll;
        // Clamped to the list size, so a short report or the last page draws only rows that exist.
        int to = Math.min(lines.size(), from + visible());
        for (int i = from; i < to; i++) {
            g.drawString(font, lines.get(i), x + 12, y, colours.get(i), false);
            y += LINE;
        }

        if (lines.size() > visible()) {
            // Example: scroll 10, 13 visible rows and 30 lines give "Scroll for more (11–23 of
            // 30)"; the positions shown start at 1.
            String hint = "Scroll for more (" + (scroll + 1) + "–" + to + " of " + lines.size() + ")";
            g.drawCenteredString(font, hint, width / 2, height - BOTTOM - 10, 0xFF888888);
        }
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // Each wheel notch moves 3 lines (a positive sy moves up), clamped between 0 and
        // lines.size() - visible(), the start of the last full page.
        scroll = Math.max(0, Math.min(Math.max(0, lines.size() - visible()), scroll - (int) Math.signum(sy) * 3));
        return true;
    }

    /**
     * The report goes back to the parent only if the parent is a container screen whose menu is
     * still the player's open menu. If that container has closed or changed meanwhile, the check
     * fails and the report leaves to the world.
     */
    @Override
    public void onClose() {
        // Back to the container screen if we came from it and it is still open, else to the world.
        if (parent instanceof AbstractContainerScreen<?> containerScreen
                && minecraft != null && minecraft.player != null
                && minecraft.player.containerMenu != null
                && minecraft.player.containerMenu == containerScreen.getMenu()) {
            minecraft.setScreen(parent);
            return;
        }
        // Otherwise close any container still open behind this screen.
        if (minecraft != null && minecraft.player != null
                && minecraft.player.containerMenu != minecraft.player.inventoryMenu) {
            // Closes any container the player still has open, so leaving the report does not leave
            // a container open with no screen for it.
            minecraft.player.closeContainer();
        }
        super.onClose();
    }

    @Override
    public boolean isPauseScreen() {
        return false; // the world keeps going behind this
    }
}
