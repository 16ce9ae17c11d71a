/*
 * Draws a village bounty board as a client screen and turns clicks on its notes into action
 * requests for the server. A BountyBoard.Open payload arrives through show(), which either swaps
 * the data into an already open screen for the same board position or opens a new one. init() then
 * works out a grid of one to three columns and the scroll range from the notes that shown() lets
 * through. Each frame render() paints the frame, cork, plate, envelope and every visible note.
 * mouseClicked() and hoverTip() reuse the same per-note tilt and stamp rectangles, so what is
 * drawn and what is hit stay in step. A stamp click sends a BountyBoard.Act packet with the board
 * position, the note id and the stamp's action string.
 */
package net.zentetra.menuexpander.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;
import net.zentetra.menuexpander.api.BountySource;
import net.zentetra.menuexpander.board.BountyBoard;

/**
 * A framed cork board with every bounty pinned up as a note at once. Each note carries stamps
 * for what can be done with it in its current state (accept, hand in, drop or its own action),
 * and an envelope in the corner switches between all notes and the ones you've taken.
 */
public final class BountyBoardScreen extends Screen {

    // Palette

    private static final int CORK       = 0xFF8A5428;
    /**
     * Palette colours are full ARGB values with an opaque alpha byte, so they can go straight to
     * fill() and drawString().
     */
    private static final int PINE_EDGE  = 0xFF5E3E1C;   private static final int BRASS      = 0xFFC9A44A;
    private static final int BRASS_LIGHT = 0xFFE8CB78;  private static final int BRASS_DARK = 0xFF8A6A22;
    private static final int BRASS_INK  = 0xFF3B2A10;   private static final int PAPER      = 0xFFF1E6C8;
    private static final int INK        = 0xFF2B2016;   private static final int FADED     = 0xFF6E5E48;
    private static final int GREEN_INK  = 0xFF2E6B2E;   private static final int RED_INK    = 0xFFB02A20;
    private static final int BLUE_INK   = 0xFF2F4F8A;

    /**
     * Envelope paper, its darker flap and edge lines, and the light text colour used for labels
     * drawn directly on the cork.
     */
    private static final int KRAFT      = 0xFFDCC08E;   private static final int KRAFT_DARK = 0xFFB89A66;
    private static final int LIGHT      = 0xFFF5E6C8;

    // Textures

    private static ResourceLocation tex(String name) {
        // Every texture lives in one folder of the mod's namespace, so a name such as cork becomes
        // textures/gui/bounty/cork.png.
        return ResourceLocation.fromNamespaceAndPath("zentetra_menu_expander", "textures/gui/bounty/" + name + ".png");
    }

    /**
     * The drawing code names the size of each board texture in its blit() calls: 512 square for
     * the cork, 1024 by 20 and 20 by 512 for the frame strips, 600 by 80 for the plate. The image
     * files must have those sizes.
     */
    private static final ResourceLocation TEX_CORK    = tex("cork");
    private static final ResourceLocation TEX_FRAME_H = tex("frame_h");
    private static final ResourceLocation TEX_FRAME_V = tex("frame_v");
    private static final ResourceLocation TEX_PLATE   = tex("plate");

    /**
     * These design names pick the wax_seal_ texture files, and their count sets the range of
     * designs that waxSeal() chooses from.
     */
    private static final String[] SEAL_DESIGNS =
            { "bell", "crown", "star", "swords", "shield", "tree", "wheat", "key", "house", "anvil" };
    /**
     * Built once from SEAL_DESIGNS in the same order, so index i of TEX_WAX is always the texture
     * for design i.
     */
    private static final ResourceLocation[] TEX_WAX = Arrays.stream(SEAL_DESIGNS)
            .map(d -> tex("wax_seal_" + d)).toArray(ResourceLocation[]::new);

    // Wax colours
    private static final int[] WAX = { 0xB3201C, 0x7E1A2C, 0x2F6B2A, 0x26467F, 0xC8962A, 0x6B2F86, 0x5C3A20, 0x1F6F6A };
    // Indexed by seal group.
    private static final ResourceLocation[] TEX_SEAL = {
            tex("seal_needs"),
            tex("seal_out"),
            tex("seal_improve"),
            tex("seal_founding")
    };

    // Layout

    private static final int NOTE_W = 150;
    private static final int NOTE_H = 112;
    private static final int GAP = 10;
    /**
     * FRAME is the wooden border width drawn outside the cork, and PLATE_H is the brass plate
     * height. notesTop is derived as top + PLATE_H + 14, so changing either moves the whole note
     * area.
     */
    private static final int FRAME = 10;    private static final int PLATE_H = 38;

    /**
     * Not final because show() replaces it in place when fresh data for the same board arrives.
     */
    private BountyBoard.Open data;
    /**
     * Board rectangle in screen pixels, recomputed by every init(). left and top are the cork's
     * corner, and the frame is drawn outside it.
     */
    private int left, top, w, h;
    /**
     * scroll runs from 0 to maxScroll and is subtracted from every note's y. notesTop to
     * notesBottom is the clipped strip in which notes are drawn and can be clicked.
     */
    private int cols, scroll, maxScroll, notesTop, notesBottom;
    /**
     * When true, only notes that mine() accepts are laid out, drawn and clickable.
     */
    private boolean mineOnly;

    /**
     * Item ids resolved to stacks once per id and kept for the life of the screen, failed lookups
     * included.
     */
    private final Map<String, ItemStack> stacks = new HashMap<>();

    private BountyBoardScreen(BountyBoard.Open data) {
        // The screen title is taken from the first payload only; the plate reads view.title()
        // afresh on every frame.
        super(Component.literal(data.view().title()));
        this.data = data;
    }

    // Entry point

    public static void show(BountyBoard.Open o) {
        // show() is the only way to open this screen, since the constructor is private.
        var mc = Minecraft.getInstance();

        // Matching on the board position keeps the scroll and the envelope filter when the same
        // board is sent again. A different board gets a fresh screen with scroll 0 and every note
        // showing.
        if (mc.screen instanceof BountyBoardScreen s && s.data.pos().equals(o.pos())) {
            s.data = o;
            // rebuildWidgets() clears the widgets and runs init() again, so rows, height and
            // maxScroll follow the new note count and the old scroll is clamped into the new
            // range.
            s.rebuildWidgets();
        } else mc.setScreen(new BountyBoardScreen(o));
    }

    // Which notes are showing

    private List<BountySource.Note> shown() {
        // With the filter off, the payload's own list is returned rather than a copy, so callers
        // must not change it.
        var all = data.view().notes();
        if (!mineOnly) return all;
        var out = new ArrayList<BountySource.Note>();
        for (var n : all) if (mine(n)) out.add(n);
        return out;
    }

    /**
     * A note counts as the player's in state 1 or 2, the states whose stamps offer DROP, or when
     * it is a state 3 note the player is defending.
     */
    private static boolean mine(BountySource.Note n) {
        return n.state() == 1 || n.state() == 2 || defending(n);
    }

    private static boolean defending(BountySource.Note n) {
        // State 3 covers both defended and taken notes, and only the progress text tells them
        // apart. A note is treated as defended only while its progress begins with exactly this
        // phrase.
        return n.state() == 3 && n.progress().startsWith("You're defending");
    }

    private static boolean takenByOther(BountySource.Note n) {
        // Notes taken by someone else are dimmed and get a TAKEN box. They never show stamps,
        // because stamps() has no case for state 3.
        return n.state() == 3 && !defending(n);
    }

    // Widgets & layout

    @Override
    protected void init() {
        // Width scales with the window, 1 to 3 columns.
        cols = Math.max(1, Math.min(3, (width - 40 - FRAME * 2) / (NOTE_W + GAP)));
        // Worked example for a 600 pixel wide window: cols = (600 - 40 - 20) / 160 = 3, and w = 3
        // * 160 - 10 + 20 + 8 = 498, which is the notes plus cork margins on both sides.
        w = cols * (NOTE_W + GAP) - GAP + FRAME * 2 + 8;

        // Ceiling division: 7 notes in 3 columns give (7 + 2) / 3 = 3 rows.
        int rows = (shown().size() + cols - 1) / cols;
        // Content height is the rows less the trailing gap, plus a little padding; 3 rows give 3 *
        // 122 - 10 + 6 = 362.
        int content = rows * (NOTE_H + GAP) - GAP + 6;
        // At least one row's height is kept, so an empty list still leaves room for the
        // empty-board note.
        int want = Math.max(content, NOTE_H + GAP);
        // The board grows with its content but never past 360 pixels, nor past the window height
        // less 36. PLATE_H + 14 above is the plate band, and the 20 below is the footer band
        // holding Close and the status.
        h = Math.min(height - 16 - 20, Math.min(PLATE_H + 14 + want + 20, 360));
        left = (width - w) / 2;
        top = (height - h) / 2;
        notesTop = top + PLATE_H + 14;
        notesBottom = top + h - 20;
        // When h is 360, the note strip is 360 - 52 - 20 = 288 high, so 362 pixels of content
        // scroll by up to 74. When everything fits, maxScroll is 0 and scrolling is off.
        maxScroll = Math.max(0, want - (notesBottom - notesTop));
        // Clamping keeps a carried-over scroll valid when a rebuild shortens the list.
        scroll = Math.max(0, Math.min(scroll, maxScroll));

        // The Close button sits in the footer band at the bottom right. drawStatus() limits its
        // own width so that it ends before this button.
        addRenderableWidget(new FlatButton(left + w - 58, top + h - 17, 52, 13,
                Component.literal("Close"), this::onClose));
    }

    /**
     * Notes run left to right, then down. Index 4 in 3 columns lands in column 1, at left + 14 +
     * 160.
     */
    private int noteX(int i) { return left + FRAME + 4 + (i % cols) * (NOTE_W + GAP); }
    /**
     * Rows subtract scroll, so notes scrolled away get y values outside notesTop..notesBottom and
     * are then skipped or clipped.
     */
    private int noteY(int i) { return notesTop + 4 + (i / cols) * (NOTE_H + GAP) - scroll; }

    private void act(BountySource.Note n, String action) {
        // The server receives only the board position, the note id and the action text; the action
        // strings on offer come from stamps().
        PacketDistributor.sendToServer(new BountyBoard.Act(data.pos(), n.id(), action));
    }
	
    // Input

    @Override
    public boolean mouseScrolled(double mx, double my, double dx, double dy) {
        // Returning false when nothing can scroll lets the event carry on to the base screen.
        if (maxScroll <= 0) return false;
        // Each wheel notch moves 24 pixels. A positive dy (wheel up) lowers scroll and moves the
        // notes down, clamped to 0..maxScroll.
        scroll = (int) Math.max(0, Math.min(maxScroll, scroll - dy * 24));
        return true;
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Widgets get the click first, so the Close button wins over anything under it.
        if (super.mouseClicked(mx, my, button)) return true;
        // Only the left button acts on the envelope and on stamps.
        if (button != 0) return false;

        // The envelope toggles between every note and only yours.
        if (inEnvelope(mx, my)) {
            // Flipping the filter changes which notes are in the grid, so scroll goes back to 0
            // and the layout is rebuilt.
            mineOnly = !mineOnly;
            scroll = 0;
            rebuildWidgets();
            Minecraft.getInstance().getSoundManager().play(
                    SimpleSoundInstance.forUI(SoundEvents.BOOK_PAGE_TURN, 1.0F));
            return true;
        }

        // Clicks outside the visible strip are ignored, because notes scrolled under the plate or
        // the footer are clipped there yet still have positions.
        if (my < notesTop || my >= notesBottom) return false;
        var notes = shown();
        for (int i = 0; i < notes.size(); i++) {
            var n = notes.get(i);
            // The click is turned into the note's untilted frame so it can be compared with stamp
            // rectangles, which are given in that frame.
            double[] p = local(n, noteX(i), noteY(i), mx, my);
            for (var s : stamps(n)) {
                // Stamp rectangles are half-open, the same test drawNote() uses for hover shading,
                // so the stamp that lights up is the one that gets clicked.
                if (p[0] >= s.x && p[0] < s.x + s.w && p[1] >= s.y && p[1] < s.y + s.h) {
                    Minecraft.getInstance().getSoundManager().play(
                            SimpleSoundInstance.forUI(SoundEvents.BOOK_PUT, 1.2F));
                    // Only the first matching stamp of the first matching note acts, so one click
                    // sends at most one packet.
                    act(n, s.action);
                    return true;
                }
            }
        }
        return false;
    }

    /** A mouse position in the note's own (untilted) coordinates. */
    private static double[] local(BountySource.Note n, int x, int y, double mx, double my) {
        // Rotation is about the note's centre, the same pivot drawNote() passes to rotateAround.
        double cx = x + NOTE_W / 2.0, cy = y + NOTE_H / 2.0;
        // The angle is negated to undo the tilt the note was drawn with.
        double r = Math.toRadians(-tilt(n));
        double dx = mx - cx, dy = my - cy;
        // A standard 2D rotation of the offset from the centre, then shifted back so that (0, 0)
        // is the note's top-left. With a tilt of 0 this is simply (mx - x, my - y).
        return new double[] { dx * Math.cos(r) - dy * Math.sin(r) + NOTE_W / 2.0,
                dx * Math.sin(r) + dy * Math.cos(r) + NOTE_H / 2.0 };
    }

    /**
     * x and y are relative to the note's top-left in its untilted frame. action is the string sent
     * to the server, and ink is the stamp's colour.
     */
    private record Stamp(int x, int y, int w, int h, String text, String action, int ink) {}

    private static List<Stamp> stamps(BountySource.Note n) {
        // All stamps share one row, 17 pixels above the note's bottom edge, at y = 95.
        int y = NOTE_H - 17;
        // State 0 can be accepted, and state 1 handed in or dropped. State 2 can be dropped or
        // sent its own action from the details. Any other state gets no stamps, and so no clicks.
        return switch (n.state()) {
            case 0 -> List.of(
                    new Stamp(6, y, 52, 12, "ACCEPT", "accept", GREEN_INK));
            case 1 -> List.of(
                    new Stamp(6, y, 54, 12, "HAND IN", "handin", GREEN_INK),
                    new Stamp(64, y, 36, 12, "DROP", "drop", RED_INK));
            // A state 2 note shows its own action only when details exist and name one; the stamp
            // reads GO if no label is given. Otherwise DROP moves to the front on its own.
            case 2 -> n.details() != null && !n.details().action().isEmpty()
                    ? List.of(
                    new Stamp(6, y, 72, 12, n.details().actionLabel().isEmpty()
                            ? "GO" : n.details().actionLabel(), n.details().action(), BLUE_INK),
                    new Stamp(84, y, 36, 12, "DROP", "drop", RED_INK))
                    : List.of(new Stamp(6, y, 36, 12, "DROP", "drop", RED_INK));
            default -> List.of();
        };
    }

    // Render

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        // Backdrop: the usual transparent shade
        renderTransparentBackground(g);
        var font = Minecraft.getInstance().font;
        var view = data.view();

        // Order matters: the frame and its cast shadow go first, then the cork over the inner
        // part, then the plate and the envelope, each layer on top of the one before.
        drawFrame(g);
        drawCork(g, left, top, left + w, top + h);
        drawPlate(g, font, view);
        drawEnvelope(g, font, view, mx, my);

        // Notes, clipped to the board; find the hovered one
        g.enableScissor(left, notesTop - 2, left + w, notesBottom);
        // drawEmpty() runs inside the scissor too, so the empty-board note is clipped to the strip
        // like any other note.
        var notes = shown();
        if (notes.isEmpty()) drawEmpty(g, font);

        // Drawing may truncate text, remember what the text was so I can offer a tooltip immediately after rendering is complete.

        int hovered = -1;
        // One slot per note, filled with drawNote()'s full text when something on that note was
        // cut off. It is read back after super.render() for the tooltip.
        String[] truncated = new String[notes.size()];
        for (int i = 0; i < notes.size(); i++) {
            int x = noteX(i), y = noteY(i);
            // Notes wholly above or below the strip are skipped, leaving their slot null.
            if (y > notesBottom || y + NOTE_H < notesTop) continue;
            var n = notes.get(i);
            double[] p = local(n, x, y, mx, my);
            // Hover needs the mouse inside both the strip and the note's untilted rectangle. Where
            // tilted notes overlap, the later note in the list wins.
            boolean over = my >= notesTop && my < notesBottom
                    && p[0] >= 0 && p[0] < NOTE_W && p[1] >= 0 && p[1] < NOTE_H;
            if (over) hovered = i;
            // The local mouse point goes only to the hovered note, so only that note's stamps are
            // shaded.
            truncated[i] = drawNote(g, font, n, x, y, over ? p : null);
        }
        g.disableScissor();

        if (maxScroll > 0) {   // Scrollbar
            // Example: a track of 288 and maxScroll of 74 give a bar of 288 * 288 / 362 = 229
            // pixels, never under 16. At scroll 37 the bar starts (288 - 229) * 37 / 74 = 29
            // pixels down.
            int track = notesBottom - notesTop;
            int bar = Math.max(16, track * track / (track + maxScroll));
            int by = notesTop + (track - bar) * scroll / maxScroll;
            g.fill(left + w - 6, notesTop, left + w - 3, notesBottom, 0x33000000);
            g.fill(left + w - 6, by, left + w - 3, by + bar, 0xCC6B4A26);
        }

        // The status slip, when the payload has one, is drawn outside the scissor in the footer
        // band.
        if (!data.status().isEmpty()) drawStatus(g, font, data.status());

        // super.render() draws the Close button on top of the board.
        super.render(g, mx, my, pt);

        // Tooltips last, so no note draws over them.
        if (hovered >= 0) hoverTip(g, font, notes.get(hovered), noteX(hovered), noteY(hovered), mx, my, truncated[hovered]);
        else if (inEnvelope(mx, my))
            g.renderTooltip(font, Component.literal(mineOnly
                    ? "Show every bounty" : "Show only the bounties you've taken"), mx, my);
    }

    /**
     * Screen.render() calls renderBackground() first. Keeping it empty stops a second backdrop
     * from covering the board when super.render() runs late in render().
     */
    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float pt) {
        // Deliberately empty. render() draws the whole backdrop.
    }

    /** The wooden frame round the board. */
    private void drawFrame(GuiGraphics g) {
        // x0..x1 and y0..y1 bound the frame, which reaches FRAME pixels outside the cork on every
        // side.
        int x0 = left - FRAME, y0 = top - FRAME, x1 = left + w + FRAME, y1 = top + h + FRAME;
        // Cast shadow
        g.fill(x0 + 3, y0 + 4, x1 + 3, y1 + 4, 0x66000000);

        // Frame texture, two texels to a pixel: the sides from the vertical
        // strip, the top and bottom mitred row by row from the horizontal one.
        tileV(g, x0,          y0, x1 - x0 > 0 ? FRAME : 0, y1 - y0, 0);
        // The right strip starts at v0 = 7, giving texture row 7 * 37 = 259, rounded down to the
        // even 258. So its grain does not copy the left side's.
        tileV(g, x1 - FRAME,  y0, FRAME, y1 - y0, 7);
        // Row i of the top and bottom is inset by i at both ends. The horizontal rows therefore
        // stop on diagonals and leave the corners to the vertical strips, forming mitres.
        for (int i = 0; i < FRAME; i++) {
            tileRow(g, x0 + i, y0 + i, x1 - x0 - i * 2, i, 0);
            // The bottom reads the texture rows in reverse (9 - i) and starts at u = 300, so it
            // differs from the top.
            tileRow(g, x0 + i, y1 - 1 - i, x1 - x0 - i * 2, 9 - i, 300);
        }
        // Bevel to catch the light and darker lower and right sides.
        g.fill(x0,             y0,             x1,             y0 + 1, 0x73FFEBC8);
        g.fill(x0,             y0,             x0 + 1,         y1,     0x4DFFEBC8);
        // Dark outer edges and shaded bars on the bottom and right, set against the pale top and
        // left lines, light the frame from the top-left.
        g.fill(x0,             y1 - 1,         x1,             y1,     0x80000000);
        g.fill(x1 - 1,         y0,             x1,             y1,     0x80000000);
        g.fill(x0 + 1,         y1 - FRAME,     x1 - 1,         y1 - 1, 0x26000000);
        g.fill(x1 - FRAME,     y0 + 1,         x1 - 1,         y1 - FRAME, 0x1A000000);
        // One dark pixel per ring at each corner marks the mitre joints along the diagonals.
        for (int i = 0; i < FRAME; i++) {
            g.fill(x0 + i, y0 + i, x0 + i + 1, y0 + i + 1, 0x73000000);
            g.fill(x1 - i - 1, y0 + i, x1 - i, y0 + i + 1, 0x73000000);
            g.fill(x0 + i, y1 - i - 1, x0 + i + 1, y1 - i, 0x73000000);
            g.fill(x1 - i - 1, y1 - i - 1, x1 - i, y1 - i, 0x73000000);
        }
        // Hair line where the frame meets the cork.
        g.fill(left - 1, top - 1, left + w + 1, top, 0xA6000000);
        // The inner edge is dark on the top and left and pale on the bottom and right, the reverse
        // of the outer bevel, so the cork reads as set below the frame.
        g.fill(left - 1, top + h, left + w + 1, top + h + 1, 0x40FFEBC8);
        g.fill(left - 1, top, left, top + h, 0xA6000000);
        g.fill(left + w, top, left + w + 1, top + h, 0x40FFEBC8);
    }

    /** A horizontal strip of the half-resolution frame texture. */
    private static void tileRow(GuiGraphics g, int x, int y, int len, int row, int u0) {
        // len pixels are drawn in runs that each stay inside one pass of the 1024 texel strip,
        // wrapping to its start when a run would go past the end.
        for (int done = 0; done < len; ) {
            // u is kept even so each screen pixel maps to a whole pair of texels. For u0 = 300 and
            // done = 400, u is (300 + 800) % 1024 = 76.
            int u = (u0 + done * 2) % 1024 & ~1;
            // A run reaches the strip's end at most; from u = 300 that is (1024 - 300) / 2 = 362
            // pixels. Math.max keeps the loop moving if this would come out as 0.
            int n = Math.max(1, Math.min(len - done, (1024 - u) / 2));
            // row * 2 picks a texel row pair, so the 20 texel tall texture holds 10 rows, one for
            // each of the 10 frame rings.
            g.blit(TEX_FRAME_H, x + done, y, n, 1, u, row * 2, n * 2, 2, 1024, 20);
            done += n;
        }
    }

    /** A vertical strip for the side pieces. v0 differs per side so they are not identical. */
    private static void tileV(GuiGraphics g, int x, int y, int wd, int len, int v0) {
        for (int done = 0; done < len; ) {
            // The start row is spread out by v0 * 37, stepped two texels per pixel, kept even and
            // wrapped at 512.
            int v = (v0 * 37 + done * 2) % 512 & ~1;
            int n = Math.max(1, Math.min(len - done, (512 - v) / 2));
            // wd pixels across sample wd * 2 texels of the 20 texel wide strip, so the full FRAME
            // width uses the whole strip.
            g.blit(TEX_FRAME_V, x, y + done, wd, n, 0, v, wd * 2, n * 2, 20, 512);
            done += n;
        }
    }

    /** The corkboard, tiled in pieces of up to 256 pixels. */
    private static void drawCork(GuiGraphics g, int x0, int y0, int x1, int y1) {
        // The 512 texel cork image covers 256 pixels at two texels per pixel. Larger boards repeat
        // it in 256 pixel tiles, and the last tiles are trimmed to the width and height left.
        for (int y = y0; y < y1; y += 256)
            for (int x = x0; x < x1; x += 256) {
                int wd = Math.min(256, x1 - x), ht = Math.min(256, y1 - y);
                g.blit(TEX_CORK, x, y, wd, ht, 0, 0, wd * 2, ht * 2, 512, 512);
            }
        // Then add a dark shadow bleeding in from the top and left edges
        for (int i = 0; i < 6; i++)
            g.fill(x0, y0 + i, x1, y0 + i + 1, (80 - i * 12) << 24);
        // Shadow alphas fade 80, 68, 56, 44, 32, 20 over the six top rows and 64, 50, 36, 22 over
        // the four left columns. The shift moves each value into the alpha byte over black.
        for (int i = 0; i < 4; i++)
            g.fill(x0 + i, y0, x0 + i + 1, y1, (64 - i * 14) << 24);
    }

    /** The brass name-plate at the top. */
    private void drawPlate(GuiGraphics g, Font font, BountySource.View view) {
        // The plate is up to 280 pixels wide and is centred, leaving at least 55 pixels per side,
        // where the envelope sits on the right. With one column w is 178, so the plate shrinks to
        // 68.
        int pw = Math.min(w - 110, 280);
        int px = left + (w - pw) / 2, py = top + 6;
        g.fill(px + 2, py + 3, px + pw + 2, py + PLATE_H + 3, 0x55000000);
        // The 600 by 80 texture is read from its left edge at two texels per pixel across, and its
        // 80 texel height is squeezed into PLATE_H pixels.
        g.blit(TEX_PLATE, px, py, pw, PLATE_H, 0, 0, Math.min(600, pw * 2), 80, 600, 80);

        // An engraved line under the brass.
        g.fill(px, py + PLATE_H, px + pw, py + PLATE_H + 1, 0xFF6B4A12);

        // Rivets.
        for (int sx : new int[] { px + 5, px + pw - 8 }) {
            // Each rivet is a 4 by 4 block centred on plate height 19: a dark body, a light
            // highlight row and a dark lower rim.
            g.fill(sx, py + 19 - 2, sx + 4, py + 19 + 2, BRASS_DARK);
            g.fill(sx + 1, py + 19 - 1, sx + 3, py + 19, BRASS_LIGHT);
            g.fill(sx, py + 19, sx + 4, py + 19 + 1, 0xFF5E4614);
        }

        // Top line: the board's title

        String title = mineOnly ? "Your bounties" : view.title();
        // Only the first letter is capitalised. An empty title skips this step, so charAt(0)
        // cannot throw.
        if (!title.isEmpty()) title = Character.toUpperCase(title.charAt(0)) + title.substring(1);
        // The title is cut to the plate width less 24 before styling, then centred using its bold
        // width.
        var t = Component.literal(font.plainSubstrByWidth(title, pw - 24)).withStyle(s -> s.withBold(true));
        // A pale copy one pixel down and right, drawn first, gives the engraved look.
        g.drawString(font, t, px + (pw - font.width(t)) / 2 + 1, py + 6, 0x66FFF2C0, false);
        g.drawString(font, t, px + (pw - font.width(t)) / 2, py + 5, BRASS_INK, false);

        // Second line: the level with a progress bar, or the standing text.
        var st = view.bar() != null ? view.bar() : BountySource.Standing.NONE;
        int ly = py + 20;
        // A level name brings the level, a bar and numbers; otherwise the plain standing text is
        // shown, centred.
        if (!st.level().isEmpty()) {
            String lv = st.level();
            // A negative nextAt means there is no next level, so only the points are shown and the
            // bar is drawn full.
            String nums = st.nextAt() < 0 ? ("" + st.points())
                    : (st.points() + " / " + st.nextAt() + " to " + st.next());
            // The bar takes the width the label and numbers leave, less margins, and is dropped
            // when 20 pixels or less remain.
            int barW = pw - 24 - font.width(lv) - font.width(nums) - 12;
            int bx = px + 12;
            g.drawString(font, lv, bx, ly + 2, BRASS_INK, false);
            bx += font.width(lv) + 6;
            if (barW > 20) {
                // f is progress within the current level: points 30, levelAt 20 and nextAt 50 give
                // 10 / 30, a third full. Math.max(1, ...) avoids dividing by zero when nextAt
                // equals levelAt, and the clamp keeps f between 0 and 1.
                float f = st.nextAt() < 0 ? 1 :
                        Math.max(0, Math.min(1, (float) (st.points() - st.levelAt()) / Math.max(1, st.nextAt() - st.levelAt())));
                g.fill(bx, ly + 3, bx + barW, ly + 9, 0xFF5E4614);
                g.fill(bx + 1, ly + 4, bx + barW - 1, ly + 8, 0xFF3A2A10);
                // The fill and its one-pixel highlight share the same rounded width, (barW - 2) *
                // f.
                g.fill(bx + 1, ly + 4, bx + 1 + Math.round((barW - 2) * f), ly + 8, 0xFF5E9E3A);
                g.fill(bx + 1, ly + 4, bx + 1 + Math.round((barW - 2) * f), ly + 5, 0xFF8CC860);
                bx += barW + 6;
            }
            g.drawString(font, nums, bx, ly + 2, BRASS_INK, false);
        } else if (!view.standing().isEmpty()) {
            String s = font.plainSubstrByWidth(view.standing(), pw - 20);
            g.drawString(font, s, px + (pw - font.width(s)) / 2, ly + 2, BRASS_INK, false);
        }

        // The note line goes just under the plate only when taken is negative, the same value that
        // makes the envelope fall back to its own count.
        if (view.taken() < 0 && !view.note().isEmpty()) {
            String s = font.plainSubstrByWidth(view.note(), w - 20);
            g.drawString(font, s, left + (w - font.width(s)) / 2, py + PLATE_H + 1, LIGHT, true);
        }
    }

    // The envelope

    /** Envelope geometry in screen coords: {x, y, w, h}. */
    private int[] envelopeBox() {
        // A 40 by 28 box, 8 pixels below the board's top and 10 in from its right edge, level with
        // the plate.
        return new int[] { left + w - 50, top + 8, 40, 28 };
    }

    private boolean inEnvelope(double mx, double my) {
        int[] e = envelopeBox();
        // The hit area reaches 10 pixels below the box to take in the All or Yours label.
        return mx >= e[0] && mx < e[0] + e[2] && my >= e[1] && my < e[1] + e[3] + 10;
    }

    private void drawEnvelope(GuiGraphics g, Font font, BountySource.View view, int mx, int my) {
        int[] e = envelopeBox();
        int x = e[0], y = e[1], ew = e[2], eh = e[3];
        // hot brightens the envelope while it is hovered or while the filter is on.
        boolean hot = inEnvelope(mx, my) || mineOnly;
        int mine = 0;
        // The count runs over every note rather than the filtered list, so it is the same in both
        // views.
        for (var n : view.notes()) if (mine(n)) mine++;

        g.pose().pushPose();
        // The envelope, seal, count and tack all tilt 4 degrees about the envelope's centre. The
        // label below is drawn after popPose() and stays upright.
        g.pose().rotateAround(Axis.ZP.rotationDegrees(4), x + ew / 2.0F, y + eh / 2.0F, 0);
        g.fill(x + 2, y + 3, x + ew + 2, y + eh + 3, 0x55000000);
        g.fill(x, y, x + ew, y + eh, hot ? shade(KRAFT, 1.06F) : KRAFT);
        // The flap (an inverted V)
        for (int i = 0; i < eh / 2; i++) {
            // Each flap row steps in by i * 40 / 28 pixels from both sides, so the two lines come
            // close near the centre at row 13, at 18 and 21 pixels in.
            int a = i * ew / eh;
            g.fill(x + a, y + i, x + a + 1, y + i + 1, KRAFT_DARK);
            g.fill(x + ew - a - 1, y + i, x + ew - a, y + i + 1, KRAFT_DARK);
        }
        // Bottom edge.
        g.fill(x, y + eh - 1, x + ew, y + eh, KRAFT_DARK);

        // A seal on the flap, with the count below it
        seal(g, x + ew / 2, y + eh / 2 - 3, 3, 0);
        // With a maximum set, the count reads taken/max, using the payload's taken when it is not
        // negative and the local count otherwise. With no maximum it is just the local count.
        String txt = view.max() >= 0 ? ((view.taken() >= 0 ? view.taken() : mine) + "/" + view.max()) : String.valueOf(mine);
        g.drawString(font, txt, x + (ew - font.width(txt)) / 2, y + eh - 9, INK, false);
        // The envelope's tack is brass, since red tacks go only to urgent notes.
        tack(g, x + ew / 2, y - 1, false);
        g.pose().popPose();

        String lbl = mineOnly ? "All" : "Yours";
        g.drawString(font, lbl, x + (ew - font.width(lbl)) / 2, y + eh + 3, LIGHT, true);
    }

    // Note anatomy
    
    private void drawEmpty(GuiGraphics g, Font font) {
        // A fixed 220 pixel note centred 20 pixels into the strip. Its height grows by 11 pixels
        // for each wrapped line.
        int nw = 220, nx = left + (w - nw) / 2, ny = notesTop + 20;
        String msg = mineOnly
                ? "You haven't taken any of this village's bounties. Click the envelope to see them all."
                : "Nothing pinned up right now. New bounties go up each morning, and whenever the "
                + "village runs short of something.";
        // The text wraps at 200 pixels, leaving a 10 pixel margin on each side.
        var lines = font.split(Component.literal(msg), nw - 20);
        int nh = 20 + lines.size() * 11;
        g.fill(nx + 2, ny + 3, nx + nw + 2, ny + nh + 3, 0x44000000);
        g.fill(nx, ny, nx + nw, ny + nh, PAPER);
        tack(g, nx + nw / 2, ny + 3, false);
        int ly = ny + 11;
        for (var l : lines) {
            g.drawString(font, l, nx + (nw - font.width(l)) / 2, ly, INK, false);
            ly += 11;
        }
    }

    private void drawStatus(GuiGraphics g, Font font, String status) {
        // The text is limited to w - 90, so the slip, which starts 8 pixels in, ends before the 52
        // pixel Close button on the same row.
        String s = font.plainSubstrByWidth(status, w - 90);
        int sx = left + 8, sy = top + h - 17, sw = font.width(s) + 12;
        g.fill(sx + 1, sy + 2, sx + sw + 1, sy + 14, 0x44000000);
        g.fill(sx, sy, sx + sw, sy + 13, PAPER);
        g.drawString(font, s, sx + 6, sy + 3, INK, false);
        tack(g, sx + 3, sy + 3, false);
    }

    /** One note. Returns its full text if anything was cut off, for the hover tip, else null. */
    private String drawNote(GuiGraphics g, Font font, BountySource.Note n, int x, int y, double[] mouse) {
        // Missing details fall back to Details.NONE. Later checks compare against that object by
        // reference to tell a note without details from one with them.
        var d = n.details() == null ? BountySource.Details.NONE : n.details();
        // Notes taken by others and village-only notes (state 4) get darker paper.
        boolean dim = takenByOther(n) || n.state() == 4;
        // The seed depends only on id and kind, so paper, wear, seal and stamp gaps stay the same
        // across frames and refreshes. hash() never returns a negative value, so seed % 6 is
        // always 0..5.
        int seed = hash(n.id() * 7 + 3, n.kind().hashCode());
        int shape = seed % 6;
        int paper = paperTone(seed, dim);

        g.pose().pushPose();
        // Everything down to the final popPose() is drawn in the note's own frame, rotated about
        // its centre by the same tilt that local() undoes.
        g.pose().rotateAround(Axis.ZP.rotationDegrees(tilt(n)), x + NOTE_W / 2.0F, y + NOTE_H / 2.0F, 0);

        // A soft shadow & the paper with its edges shaded.
        g.fill(x + 3, y + 4, x + NOTE_W + 3, y + NOTE_H + 4, 0x30000000);
        g.fill(x + 1, y + 2, x + NOTE_W + 1, y + NOTE_H + 2, 0x30000000);
        // The paper is drawn first, then one-pixel edges shaded by differing amounts: lighter on
        // the top and left, darker on the bottom and right.
        g.fill(x, y, x + NOTE_W, y + NOTE_H, paper);
        g.fill(x, y, x + NOTE_W, y + 1, shade(paper, 0.94F));
        g.fill(x, y + NOTE_H - 1, x + NOTE_W, y + NOTE_H, shade(paper, 0.86F));
        g.fill(x, y, x + 1, y + NOTE_H, shade(paper, 0.93F));
        g.fill(x + NOTE_W - 1, y, x + NOTE_W, y + NOTE_H, shade(paper, 0.88F));

        // Wear is drawn before the text, so stains and specks sit under the writing.
        wear(g, x, y, shape, seed, paper);

        // Pin.
        tack(g, x + NOTE_W / 2, y + 4, n.urgent());

        // Subject icon and kind at the top-left.
        int tx = x + 6;
        // With an icon, the heading starts at x + 25, past the 16 pixel item; without one it
        // starts at x + 6.
        var icon = stack(d.icon());
        if (!icon.isEmpty()) {
            g.renderItem(icon, x + 5, y + 7);
            tx = x + 25;
        }
        // Founding notes are headed Founding task; other kinds print their kind as it is, in a
        // darker version of the kind's colour.
        String head = n.kind().equals("Founding") ? "Founding task" : n.kind();
        g.drawString(font, head, tx, y + 11, darker(kindColour(n.kind())), false);

        // The deadline beside the heading, when there's room
        boolean barShown = d.have() >= 0 && d.need() > 0 && (mine(n) || d.have() > 0);
        // The deadline goes beside the heading only when the progress row holds a bar and no
        // Urgent mark takes the right corner. It also needs room to end at least 6 pixels past the
        // heading.
        if (!n.urgent() && barShown && !d.ends().isEmpty()) {
            int ew = font.width(d.ends());
            int ex = x + NOTE_W - 6 - ew;
            if (ex > tx + font.width(head) + 6) g.drawString(font, d.ends(), ex, y + 11, 0xFF7A4A1A, false);
        }

        // Urgent mark, tilted and underlined.
        if (n.urgent()) {
            // The Urgent mark tilts a further -9 degrees about its own middle, inside the note's
            // rotation.
            g.pose().pushPose();
            g.pose().rotateAround(Axis.ZP.rotationDegrees(-9), x + NOTE_W - 30, y + 12, 0);
            g.drawString(font, "Urgent!", x + NOTE_W - 50, y + 9, RED_INK, false);
            g.fill(x + NOTE_W - 51, y + 18, x + NOTE_W - 12, y + 19, 0xAAB02A20);
            g.pose().popPose();
        }

        StringBuilder full = new StringBuilder();
        // cut records whether any text on the note was shortened, which decides whether a
        // full-text tooltip is offered.
        boolean cut = false;

        // The task, then why it's wanted.
        int ty = y + 27;
        // The task takes up to two 10 pixel lines, 138 pixels wide; lines() marks a shortened last
        // line with a trailing ellipsis.
        var task = lines(font, n.task(), 138, 2);
        for (String l : task) { g.drawString(font, l, x + 6, ty, INK, false); ty += 10; }
        if (task.get(task.size() - 1).endsWith("...")) cut = true;
        // The reason starts no higher than y + 48, so a one-line task leaves the same gap as a
        // two-line one.
        ty = Math.max(ty + 1, y + 48);
        var why = lines(font, n.why(), 138, 2);
        for (String l : why) { g.drawString(font, l, x + 6, ty, FADED, false); ty += 9; }
        if (why.get(why.size() - 1).endsWith("...")) cut = true;

        // A progress bar, or a line saying who has it, where or when.
        int py = y + 68;
        // A bar needs a non-negative have, a positive need, and either the note being the player's
        // or some progress already made.
        boolean bar = d.have() >= 0 && d.need() > 0 && (mine(n) || d.have() > 0);
        if (bar) {
            // f is capped at 1, so an over-full count such as 12 / 10 draws a full bar.
            float f = Math.min(1, (float) d.have() / d.need());
            String nums = d.have() + " / " + d.need();
            // The bar fills what the numbers leave of 132 pixels, and the numbers follow 6 pixels
            // after it.
            int bw = 132 - font.width(nums);
            g.fill(x + 6, py + 1, x + 6 + bw, py + 7, 0x553A2A1A);
            g.fill(x + 7, py + 2, x + 7 + Math.round((bw - 2) * f), py + 6, 0xCC3E7A34);
            g.drawString(font, nums, x + 12 + bw, py, INK, false);
        } else {
            // Without a bar, one line is picked in this order: the defending notice, who took the
            // note, where, when it ends, the raw progress for the player's notes that have no
            // details, or nothing.
            String line = defending(n) ? "You're defending: paid if it's won and you fought"
                    : n.state() == 3
                    ? "Taken by " + (d.takenBy().isEmpty() ? n.progress().replaceFirst("^Taken by ", "") : d.takenBy())
                    : !d.where().isEmpty() ? d.where()
                    : !d.ends().isEmpty() ? d.ends()
                    : (d == BountySource.Details.NONE && mine(n)) ? n.progress()
                    : "";
            if (!line.isEmpty()) {
                // The line is shortened to one row, and comparing it with the original shows
                // whether it was cut.
                String s = lines(font, line, 138, 1).get(0);
                if (!s.equals(line)) cut = true;
                g.drawString(font, s, x + 6, py, defending(n) ? GREEN_INK : takenByOther(n) ? FADED : 0xFF7A4A1A, false);
            }
        }
        // A note with both an end and a place can show only the place on this row, so the full
        // text is offered in the tooltip to show both.
        if (!d.ends().isEmpty() && !d.where().isEmpty()) cut = true;

        // Reward, pictured. Emeralds and whatever item it pays in
        int ry = y + 80;
        // Pictures are used only when details exist and name an emerald count, an item or
        // standing; otherwise the plain reward text is drawn.
        if (d != BountySource.Details.NONE && (d.emeralds() > 0 || !d.rewardItem().isEmpty() || d.standing() > 0)) {
            int rx = x + 6;
            // Each rewardIcon() call returns the x just past itself, so the emerald, the item and
            // the standing text line up from left to right.
            if (d.emeralds() > 0) rx = rewardIcon(g, font, new ItemStack(Items.EMERALD), d.emeralds(), rx, ry);
            var item = stack(d.rewardItem());
            // An item with a count of zero is left out.
            if (!item.isEmpty() && d.rewardCount() > 0)
                rx = rewardIcon(g, font, item, d.rewardCount(), rx, ry);
            if (d.standing() > 0)
                g.drawString(font, "+" + d.standing() + " standing", rx + 1, ry + 2, GREEN_INK, false);
        } else {
            String rw = n.reward();
            String s = lines(font, rw, 138, 1).get(0);
            if (!s.equals(rw)) cut = true;
            g.drawString(font, s, x + 6, ry + 2, GREEN_INK, false);
        }
        // Stamps
        for (var s : stamps(n)) {
            // mouse is null for every note except the hovered one, so only that note's stamps are
            // shaded.
            boolean over = mouse != null && mouse[0] >= s.x && mouse[0] < s.x + s.w
                    && mouse[1] >= s.y && mouse[1] < s.y + s.h;
            stamp(g, font, x + s.x, y + s.y, s.w, s.h, s.text, s.ink, over, seed);
        }

        // Footer line for village-only, self-finishing and members-only notes
        int by = y + NOTE_H - 14;
        // Footers sit at y + 98, inside the stamp row. States 4 and 5 have no stamps, and Members
        // starts at x + 62, right of the 52 pixel ACCEPT stamp of state 0.
        if (n.state() == 4)
            g.drawString(font, "For the village's own people", x + 6, by, BLUE_INK, false);
        else if (n.state() == 5)
            g.drawString(font, "Finishes by itself", x + 6, by, FADED, false);
        else if (d.membersOnly() && n.state() == 0)
            g.drawString(font, "Members", x + 62, by, BLUE_INK, false);

        // Wax seal
        waxSeal(g, x, y, seed);

        // Claimed by someone else.
        if (takenByOther(n)) {
            // The TAKEN box turns a further -14 degrees about the note's centre and is a two-pixel
            // frame 64 by 18.
            g.pose().pushPose();
            g.pose().rotateAround(Axis.ZP.rotationDegrees(-14), x + NOTE_W / 2.0F, y + NOTE_H / 2.0F, 0);
            int sw = 64, sx = x + (NOTE_W - sw) / 2, sy = y + NOTE_H / 2 - 9;
            g.fill(sx, sy, sx + sw, sy + 2, 0x99B02A20);
            g.fill(sx, sy + 16, sx + sw, sy + 18, 0x99B02A20);
            g.fill(sx, sy, sx + 2, sy + 18, 0x99B02A20);
            g.fill(sx + sw - 2, sy, sx + sw, sy + 18, 0x99B02A20);
            g.pose().pushPose();
            // The word is centred by translating to the box's middle, scaling by 1.25 and then
            // shifting left by half its unscaled width.
            g.pose().translate(sx + sw / 2.0F, sy + 5, 0);
            g.pose().scale(1.25F, 1.25F, 1);
            g.drawString(font, "TAKEN", -font.width("TAKEN") / 2, 0, 0xAAB02A20, false);
            g.pose().popPose();
            g.pose().popPose();
        }
        // Restores the pose pushed before the paper was drawn, so the tilt does not carry over to
        // the next note.
        g.pose().popPose();

        // Returning null means nothing was cut, and render() then leaves that tooltip slot empty.
        if (!cut) return null;
        // The full text runs task, reason, end, place and reward, one per line. hoverTip() shows
        // the first line in normal colour and the rest in grey.
        full.append(n.task()).append('\n').append(n.why());
        if (!d.ends().isEmpty()) full.append('\n').append(d.ends());
        if (!d.where().isEmpty()) full.append('\n').append(d.where());
        full.append('\n').append(n.reward());
        return full.toString();
    }

    // Text & pictures

    /** Word-wrap to a width, at most N lines; the last gets "...". */
    private static List<String> lines(Font font, String text, int width, int max) {
        // splitLines wraps on word boundaries to the given pixel width.
        var out = new ArrayList<String>();
        for (var l : font.getSplitter().splitLines(text, width, Style.EMPTY))
            out.add(l.getString());
        // Empty text gives no lines, so one empty line is added; callers can then always read the
        // first and last element.
        if (out.isEmpty()) out.add("");
        if (out.size() <= max) return out;
        var kept = new ArrayList<>(out.subList(0, max));
        String last = kept.get(max - 1).stripTrailing();
        kept.set(max - 1, font.plainSubstrByWidth(last, width - font.width("...")).stripTrailing() + "...");
        return kept;
    }

    /** A small icon and its count, for the reward line. Returns the x after it. */
    private static int rewardIcon(GuiGraphics g, Font font, ItemStack s, int count, int x, int y) {
        // The item is drawn at 0.75 scale from its own origin, so it covers 12 pixels square.
        g.pose().pushPose();
        g.pose().translate(x, y, 0);
        g.pose().scale(0.75F, 0.75F, 1);
        g.renderItem(s, 0, 0);
        g.pose().popPose();
        // The count is prefixed with a multiplication sign.
        String c = "\u00D7" + count;
        g.pose().pushPose();
        g.pose().translate(0, 0, 200);   // over the item just drawn
        // The count starts 13 pixels to the right, just past the shrunken item.
        g.drawString(font, c, x + 13, y + 2, INK, false);
        g.pose().popPose();
        // The returned x leaves 2 pixels before the count and 4 after it, a step of 19 plus the
        // count's text width. hoverTip() repeats the same sum to find which icon is under the
        // mouse.
        return x + 13 + 2 + font.width(c) + 4;
    }

    /** Tooltip for the hovered note: item tooltips for the pictures, the full text where it was cut off. */
    private void hoverTip(GuiGraphics g, Font font, BountySource.Note n, int x, int y, int mx, int my, String full) {
        // Hit areas are tested in the note's untilted frame in this order: stamps, reward
        // pictures, the header icon, then the body text.
        var d = n.details() == null ? BountySource.Details.NONE : n.details();
        double[] p = local(n, x, y, mx, my);

        // Stamps get no tooltip
        for (var s : stamps(n))
            if (p[0] >= s.x && p[0] < s.x + s.w && p[1] >= s.y && p[1] < s.y + s.h) return;

        // The reward line shows the item directly
        if (p[1] >= NOTE_H - 33 && p[1] < NOTE_H - 19 && d != BountySource.Details.NONE) {
            // The reward band covers local y 79 to 92, around the row drawn at y + 80, and x
            // starts at 6 as it does in drawNote().
            int rx = 6;
            if (d.emeralds() > 0) {
                // The emerald's area ends exactly where rewardIcon() placed the next icon.
                int nx = rx + 13 + 2 + font.width("\u00D7" + d.emeralds()) + 4;
                if (p[0] >= rx && p[0] < nx) { g.renderTooltip(font, new ItemStack(Items.EMERALD), mx, my); return; }
                rx = nx;
            }
            var item = stack(d.rewardItem());
            if (!item.isEmpty() && p[0] >= rx && p[0] < rx + 13 + 2 + font.width("\u00D7" + d.rewardCount()) + 4) {
                g.renderTooltip(font, item, mx, my);
                return;
            }
        }
        // Subject icon in the header.
        if (p[1] >= 6 && p[1] < 24 && p[0] >= 4 && p[0] < 22) {
            // The header icon's area is local 4..21 across by 6..23 down, around the 16 pixel item
            // drawn at (5, 7).
            var icon = stack(d.icon());
            if (!icon.isEmpty()) { g.renderTooltip(font, icon, mx, my); return; }
        }
        // The full text, over the text area, when something was cut off.

        if (full != null && !(p[1] < 24) && !(p[1] >= NOTE_H - 33)) {
            // Full text shows only over the band between the header and the reward, local y 24 to
            // 78, and only when drawNote() reported a cut.
            List<FormattedCharSequence> tip = new ArrayList<>();
            boolean first = true;
            for (String line : full.split("\n")) {
                Component c = first ? Component.literal(line)
                        : Component.literal(line).withStyle(ChatFormatting.GRAY);
                // Each line wraps at 220 pixels, so a long task makes several tooltip lines.
                tip.addAll(font.split(c, 220));
                first = false;
            }
            g.renderTooltip(font, tip, mx, my);
        }
    }

    // Pixel art, in code

    /** A patch of wear for this note. */
    private static void wear(GuiGraphics g, int x, int y, int shape, int seed, int paper) {
        // shape is seed % 6, so each of the six cases, the fold in default included, can occur.
        switch (shape) {
            case 0 -> { // A torn off corner, which reveals the board.
                // Torn corner: row i leaves 8 - i pixels of cork at the top right, with a shaded
                // paper band and a darker tear pixel along the diagonal.
                int f = 9;
                for (int i = 0; i < f; i++) {
                    g.fill(x + NOTE_W - f + i + 1, y + i, x + NOTE_W, y + i + 1, CORK);   // the cork showing through
                    g.fill(x + NOTE_W - f, y + i, x + NOTE_W - f + i, y + i + 1, shade(paper, 0.84F));
                    g.fill(x + NOTE_W - f + i, y + i, x + NOTE_W - f + i + 1, y + i + 1, shade(paper, 0.7F));
                }
            }
            case 1 -> { // Worn, uneven bottom edge, like paper worn from hands.
                for (int xx = 0; xx < NOTE_W; xx += 3) {
                    // Each 3 pixel column loses 0 to 2 rows, chosen by hashing its x, with a
                    // darker paper line above the gap.
                    int d = hash(seed, xx) % 3;
                    g.fill(x + xx, y + NOTE_H - d - 1, x + xx + 3, y + NOTE_H, CORK);
                    g.fill(x + xx, y + NOTE_H - d - 2, x + xx + 3, y + NOTE_H - d - 1, shade(paper, 0.9F));
                }
            }
            case 2 -> { // One lower corner curls up.
                for (int i = 0; i < 12; i++) {
                    // Twelve rows, each one pixel shorter than the last, make a triangle at the
                    // bottom left that darkens toward the bottom.
                    g.fill(x, y + NOTE_H - 12 + i, x + 12 - i, y + NOTE_H - 11 + i, shade(paper, 0.97F - i * 0.012F));
                }
                g.fill(x, y + NOTE_H - 1, x + 2, y + NOTE_H, CORK);
            }
            case 3 -> { // A small nick in the left edge.
                // The nick sits between 30 and 69 pixels down the left edge.
                int cy = y + 30 + seed % 40;
                g.fill(x, cy, x + 4, cy + 1, CORK);
                g.fill(x, cy + 1, x + 2, cy + 2, CORK);
                g.fill(x + 4, cy, x + 5, cy + 1, shade(paper, 0.8F));
            }
            case 4 -> { // Old coffee stain (one gentle ring).
                // The stain's centre lies in x + 105..129 and y + 40..69. Its radius is 9,
                // squashed to 0.9 vertically, and it is traced as 48 single-pixel dots.
                int cx = x + 105 + seed % 25, cy = y + 40 + (seed >>> 4) % 30, r = 9;
                for (int a = 0; a < 48; a++) {
                    double t = a * Math.PI * 2 / 48;
                    int px = cx + (int) Math.round(Math.cos(t) * r);
                    int py = cy + (int) Math.round(Math.sin(t) * r * 0.9);
                    g.fill(px, py, px + 1, py + 1, 0x228A5A20);
                }
            }
            default -> {    // A fold: a subtle ridge across the middle.
                // A dark row with a lighter row below it runs across the middle.
                g.fill(x + 1, y + NOTE_H / 2, x + NOTE_W - 1, y + NOTE_H / 2 + 1, shade(paper, 0.93F));
                g.fill(x + 1, y + NOTE_H / 2 + 1, x + NOTE_W - 1, y + NOTE_H / 2 + 2, shade(paper, 1.03F));
            }
        }
        // Foxing: a few fixed specks on the paper.
        for (int k = 0; k < 6; k++) {
            // Six specks, each from a fresh hash of the seed. x and y come from separate bit
            // ranges and stay 3 pixels inside the edges, and each speck is 1 or 2 pixels wide.
            int hsh = hash(seed, k * 13);
            int px = x + 3 + hsh % (NOTE_W - 6), py = y + 3 + (hsh >>> 9) % (NOTE_H - 6);
            g.fill(px, py, px + 1 + (hsh >>> 20) % 2, py + 1, 0x14301A00);
        }
    }

    /** A tack, red or brass, with its shadow. */
    private static void tack(GuiGraphics g, int cx, int cy, boolean red) {
        // Urgent notes get a red tack of radius 3; all others get a brass one of radius 2.
        int body = red ? 0xFFC0392B : BRASS, rim = red ? 0xFF7A1C14 : BRASS_DARK, hi = red ? 0xFFF08070 : BRASS_LIGHT;
        int r = red ? 3 : 2;
        // The square shadow is offset 1 pixel right and 2 down from the tack.
        g.fill(cx - r + 1, cy - r + 2, cx + r + 2, cy + r + 3, 0x55000000);
        // A rim disc, a body disc one pixel smaller inside it, and a single highlight pixel up and
        // left of the centre.
        disc(g, cx, cy, r, rim);
        disc(g, cx, cy, r - 1, body);
        g.fill(cx - 1, cy - 1, cx, cy, hi);
    }

    /** A wax seal whose design, colour, size, corner and tilt come from the seed. */
    private static void waxSeal(GuiGraphics g, int x, int y, int seed) {
        // Each property takes a different quotient of the seed, so design, colour, size, corner
        // and tilt vary separately.
        int s = seed & 0x7FFFFFFF;
        int design = s % SEAL_DESIGNS.length;
        int colour = (s / 11) % WAX.length;
        int size = 22 + (s / 97) % 11;                                 // 22..32
        // One seal in three sits at the top-right corner and the rest at the bottom right. The
        // tilt runs from -20 to 20 degrees.
        boolean top = ((s / 1201) % 3) == 0;
        float tilt = ((s / 3001) % 41) - 20;
        // The centre lies 0.34 of the size inside the right edge, so about a sixth of the seal
        // hangs past the paper.
        float cx = x + NOTE_W - size * 0.34F, cy = top ? y + size * 0.3F : y + NOTE_H - size * 0.36F;

        g.pose().pushPose();
        // Raised 50 in z so the seal draws over the note's text and stamps.
        g.pose().translate(0, 0, 50);
        g.pose().rotateAround(Axis.ZP.rotationDegrees(tilt), cx, cy, 0);
        RenderSystem.enableBlend();
        int half = size / 2;
        // First comes a black copy at 28 percent alpha, one pixel right and two down, as the
        // shadow.
        g.setColor(0, 0, 0, 0.28F);
        g.blit(TEX_WAX[design], Math.round(cx) - half + 1, Math.round(cy) - half + 2, size, size, 0, 0, 96, 96, 96, 96);
        int c = WAX[colour];          // tint the texture with the wax colour
        // Then the texture is drawn tinted with the wax colour's red, green and blue. WAX values
        // carry no alpha byte, and only those three channels are read.
        g.setColor(((c >> 16) & 0xFF) / 255F, ((c >> 8) & 0xFF) / 255F, (c & 0xFF) / 255F, 1);
        g.blit(TEX_WAX[design], Math.round(cx) - half, Math.round(cy) - half, size, size, 0, 0, 96, 96, 96, 96);
        // The colour goes back to white so later draws are not tinted.
        g.setColor(1, 1, 1, 1);
        RenderSystem.disableBlend();
        g.pose().popPose();
    }

    /** A small seal, its texture picked by group. */
    private static void seal(GuiGraphics g, int cx, int cy, int r, int group) {
        // Any group outside 1..3 falls back to texture 0.
        int i = group == 1 ? 1 : group == 2 ? 2 : group == 3 ? 3 : 0;
        // r = 3 gives a 9 pixel seal.
        int size = r * 2 + 3;
        RenderSystem.enableBlend();
        g.blit(TEX_SEAL[i], cx - size / 2, cy - size / 2, size, size, 0, 0, 48, 48, 48, 48);
        RenderSystem.disableBlend();
    }

    /** A rubber stamp: an inked box with a few gaps in its edge, darker and shaded when hovered. */
    private static void stamp(GuiGraphics g, Font font, int x, int y, int sw, int sh, String text, int ink, boolean over, int seed) {
        // Ink has 0xC8 alpha when idle and is opaque when hovered; hovering also fills the box
        // with a faint wash of the same ink.
        int alpha = over ? 0xFF000000 : 0xC8000000;
        int col = (ink & 0x00FFFFFF) | alpha;
        if (over) g.fill(x, y, x + sw, y + sh, ink & 0x00FFFFFF | 0x22000000);
        g.fill(x, y, x + sw, y + 1, col);
        g.fill(x, y + sh - 1, x + sw, y + sh, col);
        g.fill(x, y, x + 1, y + sh, col);
        g.fill(x + sw - 1, y, x + sw, y + sh, col);     // a notch or two gone from the ink, bigger than a speck
        // Three 2 pixel gaps are painted in PAPER: the first and third on the top edge, the second
        // on the bottom. Each x offset from 3 to sw - 4 is picked by hashing the seed plus x.
        for (int k = 0; k < 3; k++) {
            int gx = x + 3 + hash(seed + x, k) % (sw - 6);
            g.fill(gx, y + ((k & 1) == 0 ? 0 : sh - 1), gx + 2, y + ((k & 1) == 0 ? 1 : sh), PAPER);
        }
        // The label is centred across the stamp, 2 pixels below its top edge.
        g.drawString(font, text, x + (sw - font.width(text)) / 2, y + 2, col, false);
    }

    private static void disc(GuiGraphics g, int cx, int cy, int r, int col) {
        // Each row's half-width is the rounded square root of r squared minus dy squared, plus 0.3
        // to round the ends out. For r = 2 the rows are 3, 5, 5, 5 and 3 pixels wide.
        for (int dy = -r; dy <= r; dy++) {
            int half = (int) Math.round(Math.sqrt(r * r - dy * dy + 0.3));
            g.fill(cx - half, cy + dy, cx + half + 1, cy + dy + 1, col);
        }
    }

    private static void ring(GuiGraphics g, int cx, int cy, int r, int col) {
        for (int a = 0; a < 24; a++) {
            double t = a * Math.PI / 12;
            int px = cx + (int) Math.round(Math.cos(t) * r), py = cy + (int) Math.round(Math.sin(t) * r);
            g.fill(px, py, px + 1, py + 1, col);
        }
    }

    // Helpers

    private ItemStack stack(String id) {
        // Null and empty ids return EMPTY without touching the cache.
        if (id == null || id.isEmpty()) return ItemStack.EMPTY;
        // computeIfAbsent stores the result, EMPTY included, so each id is parsed and looked up
        // only once.
        return stacks.computeIfAbsent(id, k -> {
            var rl = ResourceLocation.tryParse(k);
            // tryParse yields null for a malformed id, and an id missing from the item registry
            // also gives EMPTY.
            return rl == null ? ItemStack.EMPTY
                    : BuiltInRegistries.ITEM.getOptional(rl).map(ItemStack::new).orElse(ItemStack.EMPTY);
        });
    }

    /** Every note's tilt, a few degrees from straight, shared by the drawing and the hit-testing. */
    private static float tilt(BountySource.Note n) {
        // The hash uses the kind's hash + 1, unlike the seed in drawNote(), so the tilt is not
        // tied to paper and wear. % 25 - 12 gives -12..12, and dividing by 10 gives -1.2..1.2
        // degrees.
        return (hash(n.id() * 7 + 3, n.kind().hashCode() + 1) % 25 - 12) / 10.0F;
    }

    /** One of a few paper shades, dimmed for notes that can't be taken. */
    private static int paperTone(int seed, boolean dim) {
        // The shade is picked by seed % 6, the same remainder that picks the wear shape, so each
        // kind of wear always comes with one paper shade.
        int[] tones = { 0xFFF3E9CE, 0xFFF0E4C4, 0xFFEEE1BF, 0xFFF2E8D2, 0xFFEBDDB8, 0xFFF1E6C8 };
        int c = tones[seed % tones.length];
        // Dimmed paper keeps 90 percent of each channel.
        return dim ? shade(c, 0.9F) : c;
    }

    /** The seal group for a note's kind, unless the details give one. */
    private static int group(BountySource.Note n, BountySource.Details d) {
        if (d.group() >= 0) return d.group();
        return switch (n.kind()) {
            case "Supply", "Food", "Tools" -> 0;
            case "Hunt", "Defence", "Rescue" -> 1;
            case "Founding" -> 3;
            default -> 2;
        };
    }

    private static int kindColour(String kind) {
        // Unknown kinds get a neutral default; the heading uses darker() of this colour.
        return switch (kind) {
            case "Supply" -> 0xFF4A7FB0;
            case "Food" -> 0xFFD08A2E;
            case "Tools" -> 0xFF6E6E6E;
            case "Homes", "Buildings" -> 0xFF3E8E5A;
            case "Founding" -> 0xFFB8860B;
            case "Hunt" -> 0xFF9E3B2E;
            case "Defence" -> 0xFF6B2C8E;
            case "Repair" -> 0xFF5D7A8C;
            case "Rescue" -> 0xFF7A9A3A;
            case "Guard posts" -> 0xFF3F5F8F;
            default -> 0xFF8A6A3A;
        };
    }

    /**
     * Scales red, green and blue to 75 percent and keeps the alpha.
     */
    private static int darker(int c) { return shade(c, 0.75F); }

    /** c with its red, green and blue scaled by f, alpha kept. */
    private static int shade(int c, float f) {
        // Each channel is truncated after scaling and capped at 255, which matters for factors
        // above 1: 0xE0 (224) times 1.06 gives 237.
        int r = Math.min(255, (int) (((c >> 16) & 0xFF) * f)), g = Math.min(255, (int) (((c >> 8) & 0xFF) * f)),
                b = Math.min(255, (int) ((c & 0xFF) * f));
        // Alpha is copied from c untouched.
        return (c & 0xFF000000) | (r << 16) | (g << 8) | b;
    }

    /** A stable little hash so every note keeps its tilt, paper and wear between frames. */
    private static int hash(int a, int b) {
        // Mixes both inputs with multiplies, xor-shifts and a final multiply so that neighbouring
        // ids give unrelated values. The mask clears the sign bit, so callers can use % without
        // getting negative results.
        int x = a * 73856093 ^ b * 19349663;
        x ^= x >>> 13;
        x *= 1540483477;
        x ^= x >>> 15;
        return x & 0x7FFFFFFF;
    }

    /**
     * Returning false keeps a single-player game running while the board is open.
     */
    @Override
    public boolean isPauseScreen() {    return false;   }
}
