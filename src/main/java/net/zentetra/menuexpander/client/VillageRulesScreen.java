/*
 * Shows the village settings from the server as a scrolling panel of on/off and counter rows,
 * either grouped under section headings or, in the priorities view, limited to one job's section.
 * Every server push goes through show(), which either refreshes the open screen with setData and
 * rebuildWidgets or builds a new one. setData works out the sorted job list and the rows to show;
 * init turns the visible slice of rows into buttons; renderBackground and render draw headings,
 * labels, values and tooltips over that same slice. Buttons only send Set payloads, so shown
 * values change only when the server pushes again.
 */
package net.zentetra.menuexpander.client;

import com.alex.test.village.villagers.core.Profession;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;
import net.zentetra.menuexpander.Priorities;
import net.zentetra.menuexpander.api.MenuExpanderApi;
import net.zentetra.menuexpander.api.VillageSetting;
import net.zentetra.menuexpander.village.VillageRulesPayloads;

/**
 * The village-rules list. Entries render as on/off buttons or -/+ counters,
 * with the current value shown between the counter buttons. In the rules list
 * each section gets a heading line. The priorities list is a separate view of
 * one job at a time, opened with the Priorities button; it replaces the rules
 * list rather than stacking on it. Opens only after the server's
 * {@link VillageRulesPayloads.Open}, and is rebuilt in place on later pushes.
 */
public final class VillageRulesScreen extends Screen implements MenuFit.Sized {
    /**
     * Panel width and row height in pixels; TOP is the header space above the first row, and
     * BOTTOM_PAD is the space below the last row for the Done button and footer text.
     */
    private static final int W = 320;
    private static final int ROW = 22;
    private static final int TOP = 40, BOTTOM_PAD = 34;
    private static final int PANEL = 0xF0_202020, BORDER = 0xFF_404040,
            ROW_BG = 0xFF_2A2A2A, HEADING = 0xFF_E0B040, TEXT = 0xFF_FFFFFF, MUTED = 0xFF_AAAAAA;

    /**
     * Reports the panel size through MenuFit.Sized: the width is fixed, while the height follows
     * the row count and whether the job list is open.
     */
    @Override
    public int fitWidth() {
        return W;
    }

    @Override
    public int fitHeight() {
        return panelH();
    }

    /**
     * Either a heading row, with setting and entry null, or a setting row, with heading null.
     */
    private record Line(String heading, VillageSetting setting, VillageRulesPayloads.Entry entry) {
    }

    /**
     * The rows in display order, rebuilt by setData; scroll is the index of the first row shown.
     */
    private final List<Line> lines = new ArrayList<>();
    private int scroll;
    /**
     * Fixed at construction: true builds the one-job priorities view, false builds the sectioned
     * rules list.
     */
    private final boolean priorities;
    /** Section names ("<job> priorities") all the priorities mods registered. */
    private final List<String> jobs = new ArrayList<>();
    /**
     * Index into jobs; setData clamps it, and pickJob and the job list change it.
     */
    private int job;
    /** Whether the job list is open; closes on pick. */
    private boolean picking;
    /** Scroll offset of the open job list when there are many jobs. */
    private int pickScroll;
    /**
     * PICK_ROW is the height of one job-list row; PICK_MAX caps how many jobs the panel grows to
     * fit.
     */
    private static final int PICK_ROW = 20, PICK_MAX = 10;

    private static final String PRIO = " priorities";

    // Which kind of list we asked for, so show() knows which screen to build.
    private static boolean nextIsPriorities;

    /** Asks the server for the village's rules, to be shown as the priorities view. */
    public static void requestPriorities(UUID village) {
        // A null village sends nothing and leaves the flag unset.
        if (village == null) {
            return;
        }
        // Set before sending, so the reply's show() call opens the priorities view.
        nextIsPriorities = true;
        PacketDistributor.sendToServer(new VillageRulesPayloads.Request(village));
    }

    private VillageRulesScreen(VillageRulesPayloads.Open data, boolean priorities) {
        super(Component.literal(priorities ? "Profession priorities" : "More rules"));
        this.priorities = priorities;
        // Fills lines before any widgets exist; init builds the buttons later, once the screen is
        // set.
        setData(data);
    }

    /** Open, or update in place if the same screen is already showing. */
    public static void show(VillageRulesPayloads.Open data) {
        Minecraft mc = Minecraft.getInstance();
        boolean prio = nextIsPriorities;
        nextIsPriorities = false;
        // The screen is reused only for the same village, and only when the push is not for
        // priorities or the priorities view is already open. So a plain refresh updates whichever
        // view is showing, while a priorities reply over the rules list opens a new screen.
        if (mc.screen instanceof VillageRulesScreen s && s.data.village().equals(data.village())
                && (s.priorities == prio || !prio)) {
            s.setData(data);
            // Widgets are recreated because each button has its value, step limits and enabled
            // state baked in when it is built.
            s.rebuildWidgets();
        } else {
            mc.setScreen(new VillageRulesScreen(data, prio));
        }
    }

    private void setData(VillageRulesPayloads.Open data) {
        this.data = data;
        lines.clear();
        jobs.clear();
        // First pass: collects each distinct section ending in " priorities" among settings that
        // are registered; ids with no registered setting are skipped.
        for (VillageRulesPayloads.Entry e : data.entries()) {
            VillageSetting s = MenuExpanderApi.villageSettings().get(e.id());
            if (s != null && s.section().endsWith(PRIO) && !jobs.contains(s.section())) {
                jobs.add(s.section());
            }
        }
        // Sorting alphabetically keeps the order, and so the meaning of job, the same across
        // pushes as long as the set of jobs is unchanged.
        jobs.sort(String::compareTo);
        // Clamps job into range. For example, with 3 jobs and job 5 this gives 2. With no jobs it
        // stays 0, so callers check jobs.isEmpty() before jobs.get(job).
        job = Math.max(0, Math.min(job, jobs.size() - 1));
        String section = null;
        for (VillageRulesPayloads.Entry e : data.entries()) {
            VillageSetting s = MenuExpanderApi.villageSettings().get(e.id());
            if (s == null) {
                continue;
            }
            boolean isPrio = s.section().endsWith(PRIO);
            // The priorities view keeps only the current job's section; the rules view drops every
            // priority section.
            if (priorities ? !isPrio || jobs.isEmpty() || !s.section().equals(jobs.get(job))
                    : isPrio) {
                continue;
            }
            // A heading is added whenever the section differs from the previous kept entry's, so
            // the order the server sends decides the grouping.
            if (!priorities && !s.section().equals(section)) {
                section = s.section();
                lines.add(new Line(section, null, null));
            }
            lines.add(new Line(null, s, e));
        }
    }

    private int panelH() {
        // The panel fits the rows; with the job list open it grows to show up
        // to PICK_MAX jobs, within the screen.
        int h = TOP + Math.max(1, lines.size()) * ROW + BOTTOM_PAD;
        if (picking) {
            h = Math.max(h, TOP + Math.min(jobs.size(), PICK_MAX) * PICK_ROW + BOTTOM_PAD);
        }
        // Capped at the screen height minus 20. For example, 10 rows need 40 + 220 + 34 = 294 px;
        // on a shorter screen visibleRows shrinks and scrolling takes over.
        return Math.min(height - 20, h);
    }

    private int pickRows() {
        // The number of job rows that fit in the panel body, at least 1 and never more than the
        // number of jobs.
        return Math.max(1, Math.min(jobs.size(), (panelH() - TOP - BOTTOM_PAD) / PICK_ROW));
    }

    private int maxPickScroll() {
        return Math.max(0, jobs.size() - pickRows());
    }

    private int left() {
        return (width - W) / 2;
    }

    private int top() {
        return (height - panelH()) / 2;
    }

    /**
     * For example, a 294 px panel gives (294 - 74) / 22 = 10 rows.
     */
    private int visibleRows() {
        return Math.max(1, (panelH() - TOP - BOTTOM_PAD) / ROW);
    }

    private int maxScroll() {
        return Math.max(0, lines.size() - visibleRows());
    }

    @Override
    protected void init() {
        // A push may have shortened lines, so the saved scroll is pulled back into range before
        // rows are laid out.
        scroll = Math.min(scroll, maxScroll());
        int x = left();
        int y0 = top() + TOP;
        int shown = Math.min(visibleRows(), lines.size() - scroll);
        for (int i = 0; i < shown; ++i) {
            Line l = lines.get(scroll + i);
            if (l.setting() == null || picking) {
                continue; // headings are drawn; the dropdown hides the rest
            }
            int y = y0 + i * ROW;
            // editable only for the owner and officers, and never when locked
            boolean active = data.canEdit() && !l.entry().locked();
            // A lock takes precedence in the tooltip; permission is explained only for unlocked
            // rows; editable rows get no tooltip.
            Tooltip why = l.entry().locked()
                    ? Tooltip.create(Component.literal("Locked by the server"))
                    : !data.canEdit()
                            ? Tooltip.create(Component.literal(
                                    "Only the village's owner or an officer can change this"))
                            : null;
            VillageSetting s = l.setting();
            VillageRulesPayloads.Entry e = l.entry();
            if (!s.number()) {
                // The toggle sends the opposite of the value it was built with, 0 or 1; its label
                // changes only after the server pushes the new value.
                boolean on = e.value() != 0;
                Button b = Button.builder(
                        Component.literal(on ? "ON" : "OFF")
                                .withStyle(on ? ChatFormatting.GREEN : ChatFormatting.RED),
                        btn -> send(s.id(), on ? 0 : 1)).bounds(x + W - 58, y + 1, 50, 18).build();
                b.active = active;
                if (why != null) {
                    b.setTooltip(why);
                }
                addRenderableWidget(b);
            } else {
                // Minus and plus send the built-time value plus or minus step with no clamping;
                // the active flags below are the only bound.
                Button minus = Button.builder(Component.literal("-"), btn -> send(s.id(),
                        e.value() - s.step())).bounds(x + W - 98, y + 1, 18, 18).build();
                Button plus = Button.builder(Component.literal("+"),
                        btn -> send(s.id(), e.value() + s.step()))
                        .bounds(x + W - 26, y + 1, 18, 18).build();
                // Disabled at the ends of the range. For example, with a value of 0 and a min of
                // 0, minus is greyed out.
                minus.active = active && e.value() > e.min();
                plus.active = active && e.value() < e.max();
                if (why != null) {
                    minus.setTooltip(why);
                    plus.setTooltip(why);
                }
                addRenderableWidget(minus);
                addRenderableWidget(plus);
            }
        }
        // Job navigation appears only with more than one job; with a single job, renderBackground
        // draws the job name in the picker's place.
        if (priorities && jobs.size() > 1) {
            // pickJob wraps around, so "<" on the first job goes to the last.
            addRenderableWidget(Button.builder(Component.literal("<"), b -> pickJob(-1))
                    .bounds(x + W - 150, top() + 14, 20, 18).build());
            addRenderableWidget(Button.builder(Component.literal(">"), b -> pickJob(1))
                    .bounds(x + W - 28, top() + 14, 20, 18).build());
            // the job name doubles as the job picker: opens the list of jobs
            String jn = jobs.get(job).replace(PRIO, "") + " ▾";
            addRenderableWidget(Button.builder(Component.literal(jn).withStyle(ChatFormatting.GOLD),
                    b -> {
                        // Toggles the list. On opening, it centres the current job: with 20 jobs,
                        // 10 rows and job 15, pickScroll becomes min(10, 15 - 5) = 10.
                        picking = !picking;
                        if (picking) {
                            // open with the current job in view
                            pickScroll = Math.max(0, Math.min(maxPickScroll(), job - pickRows() / 2));
                        }
                        rebuildWidgets();
                    }).bounds(x + W - 128, top() + 14, 98, 18).build());
            if (picking) {
                // Clamped again because a push may have shrunk the job list while it was open.
                pickScroll = Math.max(0, Math.min(pickScroll, maxPickScroll()));
                int py = top() + TOP;
                int rows = Math.min(pickRows(), jobs.size() - pickScroll);
                for (int r = 0; r < rows; ++r) {
                    // Copied into a per-iteration local so each button's callback keeps its own
                    // index.
                    int idx = pickScroll + r;
                    String name = jobs.get(idx).replace(PRIO, "");
                    net.minecraft.network.chat.Component label = idx == job
                            ? Component.literal("▶ " + name).withStyle(ChatFormatting.GOLD)
                            : Component.literal(name);
                    addRenderableWidget(Button.builder(label, b -> {
                        // Picking closes the list, returns to the top and refilters lines for the
                        // new job.
                        job = idx;
                        picking = false;
                        scroll = 0;
                        setData(data);
                        rebuildWidgets();
                    }).bounds(x + 8, py + r * PICK_ROW, W - 22, 18).build());
                }
                // while the list is open only Done is added below it
                addRenderableWidget(Button.builder(Component.literal("Done"), b -> onClose())
                        .bounds(x + W / 2 - 40, top() + panelH() - 26, 80, 20).build());
                // Returns early, so the open list gets neither a Priorities button nor a second
                // Done.
                return;
            }
        }
        if (!priorities) {
            // the rules list has a way to the priorities view
            addRenderableWidget(Button.builder(Component.literal("Priorities"), b -> {
                // Builds the priorities view from the data already held, without asking the
                // server; it replaces this screen.
                Minecraft.getInstance().setScreen(new VillageRulesScreen(data, true));
            }).bounds(x + W - 88, top() + 4, 80, 18).build());
        }
        addRenderableWidget(Button.builder(Component.literal("Done"), b -> onClose())
                .bounds(x + W / 2 - 40, top() + panelH() - 26, 80, 20).build());
    }

    /** Is the priority this setting carries actually consulted somewhere yet?
        Only "prio.<job>.<task>" ids with a known job are checked; everything
        else counts as hooked up. */
    private static boolean hookedUp(String id) {
        // Builder priority ids always count as used, whatever their shape.
        if (id.startsWith("additions.builder_prio_")) {
            return true;
        }
        if (!id.startsWith("prio.")) {
            return true;
        }
        // Splits on dots: for example, "prio.x" gives two parts and counts as used, while
        // "prio.a.b" checks profession A with task "b".
        String[] p = id.split("[.]");
        if (p.length < 3) {
            return true;
        }
        try {
            return Priorities.wired(
                    Profession.valueOf(p[1].toUpperCase(Locale.ROOT)), p[2]);
        } catch (IllegalArgumentException e) {
            return true;
        }
    }

    private void pickJob(int d) {
        picking = false;
        if (jobs.isEmpty()) {
            return;
        }
        // floorMod wraps in both directions: with 4 jobs, job 0 plus -1 gives 3.
        job = Math.floorMod(job + d, jobs.size());
        scroll = 0;
        setData(data);
        rebuildWidgets();
    }

    /**
     * Only sends the request; nothing local changes until the server pushes an Open back.
     */
    private void send(String id, int value) {
        PacketDistributor.sendToServer(
                new VillageRulesPayloads.Set(data.village(), id, value));
    }

    /**
     * Replaced by setData on every push; button callbacks read it when clicked, so they target the
     * current village.
     */
    private VillageRulesPayloads.Open data;

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partial) {
        super.renderBackground(g, mouseX, mouseY, partial);
        int x = left();
        int y = top();
        int h = panelH();
        // The border is filled one pixel larger than the panel, then the panel is filled over it.
        g.fill(x - 1, y - 1, x + W + 1, y + h + 1, BORDER);
        g.fill(x, y, x + W, y + h, PANEL);
        g.drawString(font, priorities ? "Profession priorities" : "More rules", x + 8, y + 8,
                TEXT, false);
        // with a single job there is no picker, so its name is drawn in the
        // picker's place
        if (priorities && !jobs.isEmpty()) {
            if (jobs.size() <= 1) {
                String j = jobs.get(job).replace(PRIO, "");
                g.drawString(font, j, x + W - 89 - font.width(j) / 2, y + 19, HEADING, false);
            }
            // Raised 10 px when the player cannot edit, so it sits above the "Read only" line at h
            // - 20.
            g.drawString(font, "1 first, 5 last, 0 never",
                    x + 8, y + h - 20 - (data.canEdit() ? 0 : 10), MUTED, false);
        }
        // In the priorities view the village name is cut to 150 px to leave room for the job
        // picker on the right.
        g.drawString(font, font.plainSubstrByWidth(data.name(), priorities ? 150 : W - 100), x + 8, y + 20,
                MUTED, false);
        if (lines.isEmpty()) {
            g.drawString(font, priorities ? "No priorities registered."
                    : "No mod has added village rules yet.", x + 8, y + TOP + 6, MUTED, false);
        }
        int shown = Math.min(visibleRows(), lines.size() - scroll);
        for (int i = 0; i < shown; ++i) {
            Line l = lines.get(scroll + i);
            int ry = y + TOP + i * ROW;
            if (l.heading() != null) {
                g.drawString(font, l.heading(), x + 8, ry + 8, HEADING, false);
                continue;
            }
            // While the job list is open, headings still draw but setting rows are skipped, since
            // the job buttons cover that area.
            if (picking) {
                continue;
            }
            g.fill(x + 4, ry, x + W - 4, ry + ROW - 2, ROW_BG);
            // Leaves room on the right for the counter buttons and value (112 px) or the toggle
            // (72 px).
            int labelW = W - (l.setting().number() ? 112 : 72);
            // a priority no routine consults yet is labeled plainly, so a
            // player isn't tuning a number that changes nothing
            boolean later = priorities && !hookedUp(l.setting().id());
            String label = later ? l.setting().label() + " (not used yet)"
                    : l.setting().label();
            g.drawString(font, font.plainSubstrByWidth(label, labelW), x + 10, ry + 6,
                    l.entry().locked() || later ? MUTED : TEXT, false);
            if (l.setting().number()) {
                String v = String.valueOf(l.entry().value());
                // Centred on x + W - 62, in the gap between the minus and plus buttons.
                g.drawString(font, v, x + W - 62 - font.width(v) / 2, ry + 6, TEXT, false);
            }
        }
        // The job-list scrollbar. The knob is proportional, with a minimum of 10 px: with 20 jobs
        // and 10 rows, barH is 200 and knobH is 100, and pickScroll 5 of 10 puts the knob 50 px
        // down.
        if (picking && maxPickScroll() > 0) {
            int barTop = y + TOP;
            int barH = pickRows() * PICK_ROW;
            int knobH = Math.max(10, barH * pickRows() / jobs.size());
            int knobY = barTop + (barH - knobH) * pickScroll / maxPickScroll();
            g.fill(x + W - 10, barTop, x + W - 6, barTop + barH, ROW_BG);
            g.fill(x + W - 10, knobY, x + W - 6, knobY + knobH, MUTED);
        } else if (!picking && maxScroll() > 0) {
            int barTop = y + TOP;
            int barH = visibleRows() * ROW;
            int knobH = Math.max(10, barH * visibleRows() / lines.size());
            int knobY = barTop + (barH - knobH) * scroll / maxScroll();
            g.fill(x + W - 3, barTop, x + W - 1, barTop + barH, ROW_BG);
            g.fill(x + W - 3, knobY, x + W - 1, knobY + knobH, MUTED);
        }
        if (!data.canEdit()) {
            g.drawString(font, "Read only", x + 8, y + h - 20, MUTED, false);
        }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
        // super.render draws the background and widgets first, so the description tooltip lands on
        // top.
        super.render(g, mouseX, mouseY, partial);
        int x = left();
        int y = top() + TOP;
        // Only the label area counts; the right 112 px holding the buttons are excluded, and the
        // row index comes from the mouse's offset below the first row.
        if (mouseX >= x + 4 && mouseX <= x + W - 112 && mouseY >= y) {
            int i = (mouseY - y) / ROW;
            if (i >= 0 && i < Math.min(visibleRows(), lines.size() - scroll)) {
                Line l = lines.get(scroll + i);
                if (!picking && l.setting() != null && l.setting().description() != null
                        && !l.setting().description().isBlank()) {
                    List<Component> tip = new ArrayList<>();
                    // Each newline in the description becomes its own tooltip line.
                    for (String part : l.setting().description().split("\n")) {
                        tip.add(Component.literal(part));
                    }
                    g.renderComponentTooltip(font, tip, mouseX, mouseY);
                }
            }
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        if (picking) {
            int was = pickScroll;
            // Only the sign of deltaY is used, so one wheel notch moves one row whatever its size.
            pickScroll = Math.max(0, Math.min(maxPickScroll(), pickScroll - (int) Math.signum(deltaY)));
            if (pickScroll != was) {
                rebuildWidgets();
            }
            return true;
        }
        int before = scroll;
        scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) Math.signum(deltaY)));
        if (scroll != before) {
            rebuildWidgets();
        }
        // Scrolling is always reported as handled, even at either end.
        return true;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
