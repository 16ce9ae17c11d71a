/*
 * Adds a motto header line, two count cards (bounties and market) and a name style editor to the
 * Mayor's Overview screen, but only when the host's parts bridge class can be found. register()
 * probes for that class, then Bridge hands the parts to it and two event listeners are added: one
 * clears cached village info on logout, one routes the mouse wheel to an open Places list. Every
 * part reads the per-village info that CustomiseState holds. StyleSection is the largest part: the
 * host calls height, render and mouseClicked with the same x, y and width. Click handling reuses
 * positions and row counts that the last render left in its fields. Edits are kept locally until
 * Save style sends them all in one Save payload.
 */
package net.zentetra.menuexpander.client;

import com.alex.test.client.ClientVillageNames;
import com.alex.test.client.VillageOverviewParts;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import net.zentetra.menuexpander.MenuExpander;
import net.zentetra.menuexpander.api.NameStyleSource;
import net.zentetra.menuexpander.village.CustomisePayloads;

/**
 * Adds our parts to the Mayor's Overview screen through the host's optional
 * parts bridge: the motto as a header line, bounty and market cards, and a
 * name style section in the customise area. Without the bridge, nothing is
 * added.
 */
public final class OverviewParts {

    private OverviewParts() {}

    public static void register() {
        try {
            // Passing false loads the class without running its static initialiser, so this only
            // tests that the host bridge is present.
            Class.forName("com.alex.test.client.VillageOverviewParts", false,
                    OverviewParts.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError ignored) {
            // Without the bridge nothing is registered, not even the logout and wheel listeners.
            return;
        }
        try {
            // Every reference to the host's part types sits inside Bridge, so those types are
            // reached only after the check above has passed.
            Bridge.register();
            // Cached village info is dropped on logout.
            NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut e) -> CustomiseState.clear());
            // The wheel over an open Places list scrolls it, and the screen
            // does not see the event.
            NeoForge.EVENT_BUS.addListener((ScreenEvent.MouseScrolled.Pre e) -> {
                // shown is set only while a Places list is being drawn, so with no list open the
                // wheel passes through to the screen.
                var s = StyleSection.shown;
                if (s != null && s.scrolled(e.getMouseX(), e.getMouseY(), e.getScrollDeltaY())) {
                    // Cancelling stops the screen from also scrolling its own content under the
                    // list.
                    e.setCanceled(true);
                }
            });
        } catch (RuntimeException | LinkageError e) {
            // Registration can fail partway, so some parts may already be in place when this
            // warning is logged.
            MenuExpander.LOG.warn("Couldn't add our parts to the Mayor's Overview: {}", e.toString());
        }
    }

    private static final class Bridge {
        static void register() {
            // Returning null adds no header line; that happens when info is missing, marked
            // unavailable, or the motto is empty.
            VillageOverviewParts.addHeaderLine(villageId -> {
                CustomisePayloads.Info info = CustomiseState.get(villageId);
                if (info == null || !info.available() || info.style().motto().isEmpty()) {
                    return null;
                }
                return Component.literal(info.style().motto());
            });

            // The kind string chooses which counter the card reads and how its value and tooltip
            // are worded; the last argument is the chat command it runs.
            VillageOverviewParts.addCard(new Card(
                    "bounties", new ItemStack(Items.PAPER), "Bounties", "village bounties"));
            VillageOverviewParts.addCard(new Card(
                    "market", new ItemStack(Items.EMERALD), "Market", "village market browse"));

            // Wrapped in LazySection so the editor, with its font and edit boxes, is not built
            // while the host only registers parts.
            VillageOverviewParts.addCustomiseSection(new LazySection());
        }
    }

    /*
    Builds the StyleSection, with its font and edit boxes, only when it is
    first used.
    */
    private static final class LazySection implements VillageOverviewParts.CustomiseSection {
        /**
         * Stays null until a call that needs the editor; wantsKeys and closed check it rather than
         * building it.
         */
        private StyleSection real;

        /**
         * Builds the StyleSection on first use and hands back the same one afterwards, so its
         * field values and open lists last across calls.
         */
        private StyleSection section() {
            if (real == null) real = new StyleSection();
            return real;
        }

        public int height(UUID villageId, int width) { return section().height(villageId, width); }

        public void render(GuiGraphics g, UUID villageId, int x, int y, int width, int mouseX, int mouseY) {
            section().render(g, villageId, x, y, width, mouseX, mouseY);
        }

        public boolean mouseClicked(UUID villageId, double mouseX, double mouseY, int x, int y, int width) {
            return section().mouseClicked(villageId, mouseX, mouseY, x, y, width);
        }

        /**
         * An editor that was never built cannot hold focus, so this answers false without creating
         * it.
         */
        public boolean wantsKeys() { return real != null && real.wantsKeys(); }

        public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
            return section().keyPressed(keyCode, scanCode, modifiers);
        }

        public boolean charTyped(char typed, int modifiers) {
            return section().charTyped(typed, modifiers);
        }

        public void opened(UUID villageId) { section().opened(villageId); }

        /**
         * Closing before anything was shown has nothing to reset.
         */
        public void closed() { if (real != null) real.closed(); }
    }

    /** A card that simply runs its browser command - at most a click away. */
    private record Card(String kind, ItemStack icon, String name, String command)
            implements VillageOverviewParts.Card {

        /**
         * -1 marks "no data" and hides the card. Any kind other than "bounties" reads the market
         * listing count.
         */
        private int number(UUID villageId) {
            CustomisePayloads.Info info = CustomiseState.get(villageId);
            if (info == null || !info.available()) return -1;
            return kind.equals("bounties") ? info.extras().bountiesOpen() : info.extras().marketListings();
        }

        /**
         * Only visible once the village's info has arrived and is marked available.
         */
        public boolean shown(UUID villageId) { return number(villageId) >= 0; }
        public Component label() { return Component.literal(name); }
        public Component value(UUID villageId) {
            // Clamped so that the -1 "no data" value never shows as a count.
            int n = Math.max(0, number(villageId));
            return Component.literal(kind.equals("bounties") ? n + " open" : String.valueOf(n));
        }
        public List<Component> tooltip(UUID villageId) {
            int n = Math.max(0, number(villageId));
            // Singular or plural by count: 1 gives "1 bounty open on the board…", 3 gives "3
            // bounties open…".
            return List.of(Component.literal(kind.equals("bounties")
                    ? n + (n == 1 ? " bounty" : " bounties") + " open on the board. Click to list them in chat."
                    : n + (n == 1 ? " listing" : " listings") + " in the village market. Click to browse in chat."));
        }
        public void click(Screen mayorScreen, UUID villageId) {
            Minecraft mc = Minecraft.getInstance();
            // With no player there is no connection to send through, so the click does nothing.
            if (mc.player == null) return;
            // The tooltip promises results in chat, so the Overview is closed before the command
            // is sent.
            mc.setScreen(null);
            mc.player.connection.sendCommand(command);
        }
    }

    /**
     * The name style and motto editor in the Overview's customise area, with
     * the Places list that picks where the styled name shows.
     */
    private static final class StyleSection implements VillageOverviewParts.CustomiseSection {
        private static final int GOLD = 0xFFE6D49A, TEXT = 0xFFF3F3F3, MUTED = 0xFFAAAAAA, DIM = 0xFF7A7A7A;
        private static final int ACCENT = 0xFF6BAF72, DENIED = 0xFFE07A6E;
        private static final int BORDER = 0xFF454545, ROW = 0xFF292929, ROW_HOVER = 0xFF383838;
        /**
         * Also the denominator of the motto counter drawn above the box.
         */
        private static final int MOTTO_MAX = 48;
        private static final int CUSTOM_MAX = 16;

        private final Font font = Minecraft.getInstance().font;
        private final EditBox custom = new EditBox(font, 0, 0, 100, BOX_H, Component.literal("Custom prefix or suffix"));
        private final EditBox motto = new EditBox(font, 0, 0, 100, BOX_H, Component.literal("Motto"));

        private static final int BOX_H = 18;
        private static final int OPTION_H = 14;
        private static final int THE_W = 96;
        private static final int SAVE_W = 72;
        private static final int WHERE_W = 104;

        /**
         * Set by opened, height and render; info() reads its cached info through this id.
         */
        private UUID village;
        /**
         * The id of the chosen preset. The "custom_" ids switch on the custom text row.
         */
        private String preset = "none";
        private boolean useThe = true;
        private boolean listOpen;
        private boolean placesOpen;
        // Bit i set: place i shows the plain name instead of the styled one.
        private int plainPlaces;
        // First Places row shown; the list scrolls.
        private int placesTop;
        /**
         * The rectangle the wheel scrolls, written by renderPlaces each frame and read by
         * scrolled.
         */
        private int lx, ly, lw, lh;
        /**
         * Rows the Places list had room for at the last render; placesClicked and the scroll
         * clamps use this value, so a render must come before clicks.
         */
        private int fits;
        // The section whose Places list is open, for the wheel listener.
        static StyleSection shown;
        /**
         * fillPending and filledAt make fill copy the server's style into the fields once per
         * opening, not on every frame.
         */
        private boolean fillPending;
        private int filledAt = -1;

        StyleSection() {
            custom.setMaxLength(CUSTOM_MAX);
            custom.setHint(Component.literal("Kingdom of, Keep, Fort..."));
            motto.setMaxLength(MOTTO_MAX);
            motto.setHint(Component.literal("Home of the best bread"));
        }

        @Nullable
        private CustomisePayloads.Info info() {
            // Null before any village has been set, and whenever CustomiseState has nothing cached
            // for it.
            return village == null ? null : CustomiseState.get(village);
        }

        /** Width of the preset dropdown: the whole row, less the Where it shows button when there are places. */
        private static int dropW(CustomisePayloads.Info info, int width) {
            // For example, a width of 300 with places gives 300 - 104 - 6 = 190, which leaves a 6
            // pixel gap before the Where it shows button.
            return info.places().isEmpty() ? width : width - WHERE_W - 6;
        }

        private static final int ARROW_W = 18;
        /**
         * That is 30 pixels: the open Places list is drawn starting this far above the section's
         * top.
         */
        private static final int PLACES_LIFT = BOX_H + 12; // the Places list starts this far above the section
        // Places row height.
        private static final int PR = 16;
        private static final int PLACE_TOGGLE_W = 56;
        private static final int PLACE_ROW_H = 18;
        private int placesH(CustomisePayloads.Info info) {
            // The Places list is drawn over the section, so it adds no height.
            return 0;
        }

        private boolean isCustom() { return preset.startsWith("custom_"); }

        private boolean isPrefix(CustomisePayloads.Info info) {
            if (preset.equals("custom_prefix")) return true;
            if (preset.equals("custom_suffix")) return false;
            for (NameStyleSource.Preset p : info.presets()) {
                if (p.id().equals(preset)) return p.prefix();
            }
            return false;
        }

        private static String nameOf(UUID villageId) {
            String name = ClientVillageNames.customName(villageId);
            // Villages without a custom name use a fixed example name, so previews and patterns
            // still read as a sentence.
            return name.isEmpty() ? "Oakvale" : name;
        }

        /** What a preset looks like, fully written, beside its name. */
        private String written(NameStyleSource.Preset p, String name) {
            if (p.id().equals("custom_prefix")) return "Custom prefix...";
            if (p.id().equals("custom_suffix")) return "Custom suffix...";
            if (p.id().equals("none")) return name + " (just the name)";
            // Ordinary presets show their pattern with the name put in place of %s.
            return p.pattern().replace("%s", name);
        }

        /**
         * What this village reads like in a sentence. Prefix styles get a
         * leading "the "; for a custom prefix only while the toggle is on.
         */
        private String inSentence(CustomisePayloads.Info info, String name) {
            String text = custom.getValue().strip();
            if (preset.equals("custom_prefix")) {
                boolean the = useThe;
                // The match ignores case. The length check needs something after "the ", so only
                // real text is kept.
                if (text.regionMatches(true, 0, "the ", 0, 4) && text.length() > 4) {
                    // They typed "the ..." themselves: the toggle would
                    // stick two on.
                    text = text.substring(4).strip();
                    the = true;
                }
                // For example, "the Kingdom of" with the toggle off becomes "the Kingdom of
                // Oakvale". Empty text falls back to the bare name.
                return text.isEmpty() ? name : (the ? "the " : "") + text + " " + name;
            }
            if (preset.equals("custom_suffix")) {
                return text.isEmpty() ? name : name + " " + text;
            }
            for (NameStyleSource.Preset p : info.presets()) {
                // Ordinary presets take "the " from their own prefix flag and ignore useThe.
                if (p.id().equals(preset)) return (p.prefix() ? "the " : "") + p.pattern().replace("%s", name);
            }
            // A preset id not in the list reads as the plain name.
            return name;
        }

        /** Resets the section and asks for the village's current style. */
        public void opened(UUID villageId) {
            // Lists close, and the next answer is marked to refill the fields. A filledAt of -1
            // means any answer count counts as new.
            village = villageId;
            listOpen = false;
            placesOpen = false;
            fillPending = true;
            filledAt = -1;
            // Drops the old save message so it cannot show against a new opening.
            CustomiseState.clearReply();
            CustomiseState.refresh(villageId);
        }

        /**
         * Clearing shown stops the wheel listener from scrolling a list that is no longer on
         * screen.
         */
        public void closed() {
            listOpen = false;
            placesOpen = false;
            shown = null;
            custom.setFocused(false);
            motto.setFocused(false);
        }

        /** Take the village's style into the fields, once the answer lands. */
        private void fill(CustomisePayloads.Info info) {
            // Only once after opening, so later answers don't overwrite edits.
            if (!fillPending || CustomiseState.answers() == filledAt) return;
            // Records which answer count was used, so later answers with a higher count don't
            // overwrite what the player typed.
            fillPending = false;
            filledAt = CustomiseState.answers();
            preset = info.style().preset();
            useThe = info.style().useThe();
            plainPlaces = info.style().plainPlaces();
            custom.setValue(info.style().custom());
            motto.setValue(info.style().motto());
        }

        /**
         * Also sets village, because this may run before render. A return of 0 hides the section
         * when there is no info, it is unavailable, or the player can't edit.
         */
        public int height(UUID villageId, int width) {
            village = villageId;
            CustomisePayloads.Info info = info();
            if (info == null || !info.available() || !info.canEdit()) return 0;
            // Worked total for a non-custom preset: 36 for the dropdown, then 54, 92 and 124. A
            // custom preset adds 24, giving 148.
            int h = 12 + BOX_H + 6;
            h += placesH(info);
            if (isCustom()) h += BOX_H + 6;
            h += 18;                       // sentence line
            h += 12 + BOX_H + 8;           // motto (12 label, 18 box)
            h += BOX_H + 14;               // save + result line
            return h;
        }

        /**
         * mouseClicked reuses the layout drawn here, so any change to spacing must be made in both
         * methods.
         */
        public void render(GuiGraphics g, UUID villageId, int x, int y, int width, int mouseX, int mouseY) {
            village = villageId;
            CustomisePayloads.Info info = info();
            if (info == null || !info.available() || !info.canEdit()) return;
                // Runs before drawing so the first frame after the answer arrives already shows
                // the server's values.
                fill(info);

                String name = nameOf(villageId);
                // Compares the raw custom name rather than nameOf, which never returns an empty
                // string.
                boolean named = !ClientVillageNames.customName(villageId).isEmpty();

                // The Places list replaces the section while it is open.
                if (placesOpen) {
                    // The list is drawn from 30 pixels above the section down to its computed end,
                    // and it covers the section's normal contents.
                    renderPlaces(g, info, name, x, y - PLACES_LIFT, width, y + height(villageId, width), mouseX, mouseY);
                    return;
                }
                // Normal view: the wheel listener must not scroll a Places list that is closed.
                shown = null;
                g.drawString(font, "Name style", x, y, GOLD, false);
                if (!named) {
                    g.drawString(font, "Shows once the village has a name of its own",
                            x + 70, y, DIM, false);
                }

                int boxY = y + 12;
                String shownName = name;
                // Shows the chosen preset written out; if the id isn't in the list, the plain name
                // is shown.
                for (NameStyleSource.Preset p : info.presets()) {
                    if (p.id().equals(preset)) { shownName = written(p, name); }
                }

                int dw = dropW(info, width);
                boolean boxHover = inside(mouseX, mouseY, x, boxY, dw, BOX_H);
                drawBox(g, x, boxY, dw, BOX_H, boxHover);
                // 24 pixels are kept back for the left padding and the arrow on the right.
                g.drawString(font, font.plainSubstrByWidth(shownName, dw - 24),
                        x + 6, boxY + (BOX_H - 8) / 2, TEXT, false);
                g.drawString(font, listOpen ? "^" : "v", x + dw - 12, boxY + (BOX_H - 8) / 2, MUTED, false);

                // Where it shows: opens the list that chooses which places
                // show the styled name.
                if (!info.places().isEmpty()) {
                    // Right-aligned, so together with dropW the dropdown and this button fill the
                    // row.
                    int wx = x + width - WHERE_W;
                    drawButton(g, wx, boxY, WHERE_W, BOX_H, "Where it shows", placesOpen,
                            inside(mouseX, mouseY, wx, boxY, WHERE_W, BOX_H));
                }

                int rowY = boxY + BOX_H + 6;
                // The custom text field, with the "the" toggle for prefixes.
                if (isCustom()) {
                    boolean prefix = preset.equals("custom_prefix");
                    // With a custom prefix the box gives up room for the "the" toggle: a width of
                    // 300 gives a 198 pixel box.
                    int boxW = prefix ? width - THE_W - 6 : width;
                    custom.setX(x);
                    custom.setY(rowY);
                    custom.setWidth(boxW);
                    // The edit boxes are repositioned every frame; their isMouseOver checks in
                    // mouseClicked use these positions.
                    custom.render(g, mouseX, mouseY, 0);
                    if (prefix) {
                        int tx = x + width - THE_W;
                        drawButton(g, tx, rowY, THE_W, BOX_H, useThe ? "\"the\": on" : "\"the\": off", useThe,
                                inside(mouseX, mouseY, tx, rowY, THE_W, BOX_H));
                    }
                    rowY += BOX_H + 6;
                }

                // The name as it reads in a sentence.
                g.drawString(font, font.plainSubstrByWidth(
                        "Welcome to " + inSentence(info, name), width),
                        x, rowY, MUTED, false);
                // Sentence line and gap together make the 18 that height() adds.
                rowY += 12 + 6;

                g.drawString(font, "Motto", x, rowY, GOLD, false);
                // The counter counts characters; setMaxLength stops input at MOTTO_MAX.
                String count = motto.getValue().length() + "/" + MOTTO_MAX;
                g.drawString(font, count, x + width - font.width(count), rowY, DIM, false);
                motto.setX(x);
                motto.setY(rowY + 12);
                motto.setWidth(width);
                motto.render(g, mouseX, mouseY, 0);
                rowY += 12 + BOX_H + 8;

                boolean saveHover = inside(mouseX, mouseY, x, rowY, SAVE_W, BOX_H);
                drawButton(g, x, rowY, SAVE_W, BOX_H, "Save style", true, saveHover);
                // The server's reply to the last save.
                Component answer = CustomiseState.replyFor(villageId);
                if (answer != null) {
                    g.drawString(font, font.plainSubstrByWidth(answer.getString(), width - SAVE_W - 10),
                            x + SAVE_W + 8, rowY + (BOX_H - 8) / 2,
                            CustomiseState.replyOk() ? ACCENT : DENIED, false);
                }

                // The preset list opens downward and draws above the fields below.
                if (listOpen) {
                    // The list hangs right under the dropdown box; its geometry matches the hit
                    // test in mouseClicked.
                    int listY = boxY + BOX_H;
                    // One row per preset plus a 1 pixel border at top and bottom: 5 presets give
                    // 72 pixels.
                    int listH = info.presets().size() * OPTION_H + 2;
                    g.pose().pushPose();
                    // Raising the depth lets the list cover the motto and save rows instead of
                    // being drawn under them.
                    g.pose().translate(0, 0, 300);
                    g.fill(x, listY, x + dw, listY + listH, BORDER);
                    for (int i = 0; i < info.presets().size(); i++) {
                        NameStyleSource.Preset p = info.presets().get(i);
                        int oy = listY + 1 + i * OPTION_H;
                        boolean hover = inside(mouseX, mouseY, x, oy, dw, OPTION_H);
                        g.fill(x + 1, oy, x + dw - 1, oy + OPTION_H, hover ? ROW_HOVER : ROW);
                        g.drawString(font, font.plainSubstrByWidth(written(p, name), dw - 12),
                                x + 6, oy + (OPTION_H - 8) / 2,
                                p.id().equals(preset) ? GOLD : TEXT, false);
                    }
                    g.pose().popPose();
                }
        }

        /**
         * Text too wide loses characters from the end to make room for a trailing ellipsis; text
         * that fits comes back as it is.
         */
        private String fit(String text, int w) {
            if (font.width(text) <= w) return text;
            return font.plainSubstrByWidth(text, Math.max(0, w - font.width("…"))).stripTrailing() + "…";
        }

        // Top of the Places list's button row, above the section's end.
        private static int placesBottom(int sectionEnd) { return sectionEnd - BOX_H - 6; }

        /**
         * The Places list: a row per place with its example and a
         * Name/Styled toggle, then Done, Reset all and the scroll arrows.
         */
        private void renderPlaces(GuiGraphics g, CustomisePayloads.Info info, String name,
                                  int x, int top, int width, int sectionEnd, int mouseX, int mouseY) {
            // Marks this section as the one the wheel listener should scroll.
            shown = this;
            String inLine = inSentence(info, name);
            // The styled name without a leading "the", used where a place's example begins with
            // the name.
            String styledName = stripThe(inLine);
            int bottom = placesBottom(sectionEnd);
            int count = info.places().size();

            g.drawString(font, "Where the name style shows", x, top + 2, GOLD, false);
            // Without a style the styled and plain forms are the same text, so the toggles have no
            // visible effect; the note says so.
            if (styledName.equals(name)) {
                String pick = "Pick a style first: with just the name, both read the same";
                int hx = x + font.width("Where the name style shows") + 10;
                g.drawString(font, font.plainSubstrByWidth(pick, Math.max(0, x + width - hx)),
                        hx, top + 2, DIM, false);
            }

            int rowsTop = top + 14;
            // Example: top = y - 30 puts rowsTop at y - 16, and bottom = y + 100, so fits = 113 /
            // 16 = 7. At least 1 row is always kept.
            fits = Math.max(1, (bottom - 3 - rowsTop) / PR);
            // Keeps the first row between 0 and count - fits. This also corrects any overscroll
            // the wheel made since the last frame; with 3 places and 7 fits it becomes 0.
            placesTop = Math.max(0, Math.min(placesTop, count - fits));
            // The area the wheel scrolls.
            lx = x - 2;
            ly = top - 2;
            lw = width + 4;
            lh = sectionEnd - ly;

            // Label column width.
            int labelW = Math.min(130, width / 3);

            // When the rows overflow, a 3 pixel scrollbar is drawn at the right and the rows give
            // up 6 pixels for it.
            boolean bar = count > fits;
            int rowW = bar ? width - 6 : width;
            String hover = null;
            for (int r = 0; r < fits && placesTop + r < count; r++) {
                int i = placesTop + r;
                NameStyleSource.Place place = info.places().get(i);
                // Bit i of plainPlaces matches info.places() index i, not the on-screen row, so
                // scrolling keeps each toggle with its place.
                boolean plainHere = (plainPlaces & (1 << i)) != 0;
                int py = rowsTop + r * PR;
                g.fill(x, py, x + rowW, py + PR - 2, ROW);
                String label = fit(place.label(), labelW - 12);
                g.drawString(font, label, x + 6, py + 3, MUTED, false);
                // A place left plain gets the bare name. An example that starts with %s gets the
                // name without "the"; any other gets the full sentence form.
                String example = place.example().replace("%s",
                        plainHere ? name : place.example().startsWith("%s") ? styledName : inLine);
                // The example gets what is left after the label column, the 56 pixel toggle and 12
                // pixels of padding.
                String shownExample = fit(example, rowW - labelW - PLACE_TOGGLE_W - 12);
                g.drawString(font, shownExample, x + labelW, py + 3, plainHere ? MUTED : TEXT, false);
                // The tooltip shows the full text only where the row was cut.
                if ((!label.equals(place.label()) || !shownExample.equals(example))
                        && inside(mouseX, mouseY, x, py, rowW - PLACE_TOGGLE_W - 4, PR - 2)) {
                    hover = place.label() + ": " + example;
                }
                int tx = x + rowW - PLACE_TOGGLE_W - 2;
                // Accent colouring marks the styled state, so plain places look dimmed.
                drawButton(g, tx, py + 1, PLACE_TOGGLE_W, PR - 4, plainHere ? "Name" : "Styled", !plainHere,
                        inside(mouseX, mouseY, tx, py + 1, PLACE_TOGGLE_W, PR - 4));
            }

            if (bar) {
                int listH = fits * PR - 2;
                int trackX = x + width - 4;
                g.fill(trackX, rowsTop, trackX + 3, rowsTop + listH, ROW);
                // Thumb length follows the share of rows visible: with 10 places and 7 fitting,
                // listH is 110 and thumbH is 77.
                int thumbH = Math.max(8, listH * fits / count);
                // The thumb moves over the spare 33 pixels in count - fits steps: at placesTop 3
                // it sits 33 pixels down.
                int thumbY = rowsTop + (listH - thumbH) * placesTop / Math.max(1, count - fits);
                g.fill(trackX, thumbY, trackX + 3, thumbY + thumbH, MUTED);
            }

            if (hover != null) {
                // Drawn after the rows so it covers them, wrapped at 220 pixels.
                g.renderTooltip(font, font.split(Component.literal(hover), 220), mouseX, mouseY);
            }

            // Done and Reset all sit where placesClicked tests for them, side by side with a 6
            // pixel gap.
            drawButton(g, x, bottom, SAVE_W, BOX_H, "Done", true, inside(mouseX, mouseY, x, bottom, SAVE_W, BOX_H));
            int resetX = x + SAVE_W + 6;
            drawButton(g, resetX, bottom, SAVE_W, BOX_H, "Reset all", false,
                    inside(mouseX, mouseY, resetX, bottom, SAVE_W, BOX_H));
            // The scroll arrows sit at the right of the button row; the note
            // makes way for them.
            int upX = x + width - 2 * ARROW_W - 4;
            int hintX = resetX + SAVE_W + 8;
            // The note stops before the arrows only when the scrollbar is shown; otherwise it can
            // run to the right edge.
            int hintW = (bar ? upX - 4 : x + width) - hintX;
            g.drawString(font, font.plainSubstrByWidth("Then Save style to keep it.", Math.max(0, hintW)),
                    hintX, bottom + (BOX_H - 8) / 2, DIM, false);
            if (bar) {
                int downX = x + width - ARROW_W;
                // Each arrow is drawn highlighted only while scrolling that way is possible.
                drawButton(g, upX, bottom, ARROW_W, BOX_H, "^", placesTop > 0, inside(mouseX, mouseY, upX, bottom, ARROW_W, BOX_H));
                drawButton(g, downX, bottom, ARROW_W, BOX_H, "v", placesTop + fits < count, inside(mouseX, mouseY, downX, bottom, ARROW_W, BOX_H));
            }
        }

        /** Scrolls the open Places list when the wheel is over it; true when consumed. */
        boolean scrolled(double mouseX, double mouseY, double delta) {
            // Wheel up (positive delta) moves to earlier rows. Only the lower bound is clamped
            // here; the next render clamps the upper one.
            if (placesOpen && delta != 0 && inside(mouseX, mouseY, lx, ly, lw, lh)) {
                placesTop += (delta > 0 ? -1 : 1);
                if (placesTop < 0) placesTop = 0;
                return true;
            }
            return false;
        }

        /**
         * Must match renderPlaces' geometry and uses the fits it stored, so a click always refers
         * to the rows drawn last.
         */
        private boolean placesClicked(CustomisePayloads.Info info, double mouseX, double mouseY, int x, int top, int width, int sectionEnd) {
            int bottom = placesBottom(sectionEnd);
            int count = info.places().size();
            boolean bar = count > fits;
            int rowW = bar ? width - 6 : width;
            int rowsTop = top + 14;
            for (int r = 0; r < fits && placesTop + r < count; r++) {
                int py = rowsTop + r * PR;
                // Same rectangle as the toggle drawn in renderPlaces: 2 pixels in from the row's
                // right end, 56 wide.
                if (inside(mouseX, mouseY, x + rowW - PLACE_TOGGLE_W - 2, py + 1, PLACE_TOGGLE_W, PR - 4)) {
                    // XOR flips only this place's bit, switching it between plain and styled.
                    plainPlaces ^= (1 << (placesTop + r));
                    return true;
                }
            }
            if (inside(mouseX, mouseY, x, bottom, SAVE_W, BOX_H)) {
                // Done only closes the list. The choices are sent with the next Save style.
                placesOpen = false;
                shown = null;
                return true;
            }
            if (inside(mouseX, mouseY, x + SAVE_W + 6, bottom, SAVE_W, BOX_H)) {
                // Clearing every bit makes every place show the styled name again.
                plainPlaces = 0;
                return true;
            }
            if (bar && inside(mouseX, mouseY, x + width - 2 * ARROW_W - 4, bottom, ARROW_W, BOX_H)) {
                placesTop = Math.max(0, placesTop - 1);
                return true;
            }
            if (bar && inside(mouseX, mouseY, x + width - ARROW_W, bottom, ARROW_W, BOX_H)) {
                // The upper bound is count - fits; the button only works while the scrollbar is
                // shown, so that value is positive.
                placesTop = Math.min(count - fits, placesTop + 1);
                return true;
            }
            // A click on empty space inside the list is still taken, so it doesn't reach the
            // section hidden underneath.
            return true; // clicks inside the list are always ours
        }

        private static boolean inside(double mx, double my, int x, int y, int w, int h) {
            // The far edges are excluded, so neighbouring boxes never both match one pixel.
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }

        /**
         * The layout is worked out again the way render does it; positions of the edit boxes and
         * the fits count come from the last frame drawn.
         */
        public boolean mouseClicked(UUID villageId, double mouseX, double mouseY, int x, int y, int width) {
            CustomisePayloads.Info info = info();
            if (info == null || !info.available() || !info.canEdit()) return false;
                int boxY = y + 12;
                int dw = dropW(info, width);

                // While the Places list is open, clicks inside it are its
                // own and clicks outside go to the host.
                if (placesOpen) {
                    // The same rectangle that renderPlaces saved for the wheel, from the lifted
                    // top to the section's end.
                    int end = y + height(villageId, width);
                    int top = y - PLACES_LIFT;
                    if (inside(mouseX, mouseY, x - 2, top - 2, width + 4, end - top + 2)) {
                        return placesClicked(info, mouseX, mouseY, x, top, width, end);
                    }
                    return false;
                }

                if (listOpen) {
                    int listY = boxY + BOX_H;
                    for (int i = 0; i < info.presets().size(); i++) {
                        if (inside(mouseX, mouseY, x, listY + 1 + i * OPTION_H, dw, OPTION_H)) {
                            // Picking an option selects it and closes the list; the new preset's
                            // row appears on the next render.
                            preset = info.presets().get(i).id();
                            // For a custom prefix, turn "the" on when the
                            // typed text ends in "of" or is empty.
                            if (preset.equals("custom_prefix")) {
                                // Examples: "Kingdom of" or an empty box turns "the" on; "Fort"
                                // turns it off.
                                useThe = custom.getValue().strip().toLowerCase().endsWith(" of")
                                        || custom.getValue().strip().equalsIgnoreCase("of")
                                        || custom.getValue().isBlank();
                            }
                            listOpen = false;
                            return true;
                        }
                    }
                    // A click outside the options closes the list and is still taken, so it
                    // doesn't also press what lies under the list.
                    listOpen = false;
                    return true; // our list eats the click
                }
                // Opening the dropdown closes the Places list and takes focus from both boxes, so
                // typed keys go back to the host.
                if (inside(mouseX, mouseY, x, boxY, dw, BOX_H)) {
                    listOpen = true;
                    placesOpen = false;
                    shown = null;
                    custom.setFocused(false);
                    motto.setFocused(false);
                    return true;
                }
                // Same test render uses for drawing the button; it is there only when the village
                // has places.
                if (!info.places().isEmpty() && inside(mouseX, mouseY, x + width - WHERE_W, boxY, WHERE_W, BOX_H)) {
                    placesOpen = !placesOpen;
                    if (!placesOpen) shown = null;
                    custom.setFocused(false);
                    motto.setFocused(false);
                    return true;
                }

                int rowY = boxY + BOX_H + 6;
                // Any click that gets this far takes focus from both boxes first, so clicking
                // empty space ends typing.
                custom.setFocused(false);
                motto.setFocused(false);
                if (isCustom()) {
                    // isMouseOver checks the box's position from the last render.
                    if (custom.isMouseOver(mouseX, mouseY)) {
                        custom.setFocused(true);
                        custom.mouseClicked(mouseX, mouseY, 0);
                        return true;
                    }
                    if (preset.equals("custom_prefix")
                            && inside(mouseX, mouseY, x + width - THE_W, rowY, THE_W, BOX_H)) {
                        useThe = !useThe;
                        return true;
                    }
                    rowY += BOX_H + 6;
                }
                // These steps match render's spacing: the sentence line plus the motto label and
                // box add 30 here, and the next step adds 26. That gives 56 in both places.
                rowY += 12 + BOX_H;
                if (motto.isMouseOver(mouseX, mouseY)) {
                    motto.setFocused(true);
                    motto.mouseClicked(mouseX, mouseY, 0);
                    return true;
                }
                rowY += BOX_H + 8;
                if (inside(mouseX, mouseY, x, rowY, SAVE_W, BOX_H)) {
                    // With no village id nothing is sent, but the click is still taken.
                    if (villageId == null) return true;
                    // Cleared first, so the message shown afterwards belongs to this save.
                    CustomiseState.clearReply();
                    // A typed leading "the" is moved into the toggle.
                    String typed = custom.getValue().strip();
                    // For example, "the Kingdom of" is saved as "Kingdom of" with the toggle on,
                    // matching what inSentence showed.
                    if (preset.equals("custom_prefix") && typed.regionMatches(true, 0, "the ", 0, 4) && typed.length() > 4) {
                        custom.setValue(typed.substring(4).strip());
                        useThe = true;
                    }
                    // Sends the whole style at once. Non-custom presets send empty custom text,
                    // and the Places bits are included as they stand.
                    PacketDistributor.sendToServer(new CustomisePayloads.Save(
                            villageId,
                            new NameStyleSource.Style(
                                    preset,
                                    isCustom() ? custom.getValue().strip() : "",
                                    useThe,
                                    motto.getValue().strip(),
                                    plainPlaces)));
                    return true;
                }
                return false;
        }

        public boolean wantsKeys() {
            // Keys are ours while either box is focused.
            return custom.isFocused() || motto.isFocused();
        }

        public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
            // Chooses custom when it is focused and motto otherwise, so with neither focused keys
            // go to motto.
            EditBox box = custom.isFocused() ? custom : motto;
            if (keyCode == 257 || keyCode == 335) { // enter → done
                // Unfocusing makes wantsKeys false, so later keys go back to the host screen.
                box.setFocused(false);
                return true;
            }
            return box.keyPressed(keyCode, scanCode, modifiers);
        }

        public boolean charTyped(char typed, int modifiers) {
            EditBox box = custom.isFocused() ? custom : motto;
            return box.charTyped(typed, modifiers);
        }

        /** The name for the sentence, without its own "the". */
        private static String stripThe(String text) {
            // Only a lowercase "the " is removed, which is the form inSentence adds.
            return text.startsWith("the ") ? text.substring(4) : text;
        }

        private void drawButton(GuiGraphics g, int x, int y, int w, int h, String label, boolean accent, boolean hover) {
            g.fill(x, y, x + w, y + h, BORDER);
            // Accent buttons use one fill pair and others a grey pair, each lighter while hovered.
            int fill = accent
                    ? (hover ? 0xFF4E6F53 : 0xFF3B4E3E)
                    : (hover ? 0xFF383838 : 0xFF222222);
            g.fill(x + 1, y + 1, x + w - 1, y + h - 1, fill);
            // The label is centred in the button and drawn dimmer when the button is not an
            // accent.
            g.drawString(font, label, x + (w - font.width(label)) / 2, y + (h - 8) / 2, accent ? TEXT : MUTED, false);
        }

        /**
         * Same border and row colours as the Places rows, so the dropdown box matches its list.
         */
        private static void drawBox(GuiGraphics g, int x, int y, int w, int h, boolean hover) {
            g.fill(x, y, x + w, y + h, BORDER);
            g.fill(x + 1, y + 1, x + w - 1, y + h - 1, hover ? ROW_HOVER : ROW);
        }
    }
}
