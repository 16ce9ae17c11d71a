/*
 * Shows a centred panel for one villager's job preset, built entirely from a Presets.View
 * snapshot. init lays out up to five action buttons plus Back, renderBackground fills the panel
 * under them, and render draws the title and wrapped status text. Each action button only sends a Presets.Do packet naming the villager
 * entity and an action, and nothing on the client changes at that point. show keeps the first
 * parent across reopenings, and onClose uses that parent to choose between returning to an open
 * container screen and going back to the world.
 */
package net.zentetra.menuexpander.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.neoforge.network.PacketDistributor;
import net.zentetra.menuexpander.preset.Presets;

/** A small overlay to manage the village's job presets (a villager's whole settings page). */
public final class PresetScreen extends Screen implements MenuFit.Sized {

    /**
     * Panel width in pixels. init, render and fitWidth all centre on it, so changing it moves
     * every button and the text wrap width (W - 20) together.
     */
    private static final int W = 280;
    private static final int PANEL = 0xF0202020;
    private static final int BORDER = 0xFF404040;
    private static final int TITLE = 0xFFE0B040;
    private static final int TEXT = 0xFFFFFFFF;
    private static final int MUTED = 0xFF9A9A9A;

    private final Screen parent;
    /**
     * Every label, enabled state, tooltip and status line comes from this one snapshot.
     */
    private final Presets.View view;

    @Override
    public int fitWidth() {
        return W;
    }

    @Override
    public int fitHeight() {
        return 200;
    }

    private PresetScreen(Screen parent, Presets.View view) {
        super(Component.literal("Presets"));
        this.parent = parent;
        this.view = view;
    }

    /** Open the manager. When it is reopened over itself, the original parent is kept, so "Back"
     *  still lands where the manager was first opened from. */
    public static void show(Presets.View view) {
        Minecraft mc = Minecraft.getInstance();
        // Reopening from a PresetScreen reuses that screen's parent. If the manager was opened
        // over container screen C and then reopened, the new screen's parent is still C, not the
        // old PresetScreen.
        Screen parent = mc.screen instanceof PresetScreen ps ? ps.parent : mc.screen;
        mc.setScreen(new PresetScreen(parent, view));
    }

    private int top() {
        // Keeps the panel top 90 pixels above the vertical middle, but never less than 10 from the
        // edge. With a height of 240 this gives 30, and with 150 it gives max(10, -15) = 10.
        return Math.max(10, this.height / 2 - 90);
    }

    @Override
    protected void init() {
        int left = (this.width - W) / 2;
        int x = left + 10;
        // Buttons start 66 pixels below the panel top, leaving room for the title and status
        // lines. They stack every 24 pixels (20 high plus a 4 gap), so the fifth button ends at
        // top + 182.
        int y = top() + 66;
        int bw = W - 20;
        // Without a supported job only Back is added, and render explains why.
        if (view.supported()) {
            add(x, y, bw, "Save as the village's " + view.job() + " preset", Presets.Action.SAVE, true,
                    "Copies this villager's whole " + view.job()
                            + " settings page (replaces the village's current preset)");
            add(x, y + 24, bw, "Give " + view.villager() + " the preset", Presets.Action.APPLY_THIS,
                    view.hasPreset(), "Overwrites this villager's settings with the preset");
            add(x, y + 48, bw, "Give every " + view.job() + " the preset (" + view.sameJob() + ")",
                    Presets.Action.APPLY_ALL, view.hasPreset(),
                    "Overwrites the settings of every " + view.job() + " in the village");
            // The label shows the current state while the action is the opposite one, so a click
            // on the "On" label sends AUTO_OFF.
            add(x, y + 72, bw,
                    view.auto() ? "New " + view.job() + "s get the preset: On" : "New " + view.job()
                            + "s get the preset: Off",
                    view.auto() ? Presets.Action.AUTO_OFF : Presets.Action.AUTO_ON, view.hasPreset(),
                    "Villagers who take this job from now on get the preset automatically "
                            + "(checked every 30 seconds)");
            add(x, y + 96, bw, "Forget the preset", Presets.Action.FORGET, view.hasPreset(),
                    "Deletes the village's " + view.job() + " preset (no villager is changed)");
        }
        addRenderableWidget(Button.builder(Component.literal("Back"), b -> this.onClose())
                .bounds(this.width / 2 - 40, top() + 196, 80, 20).build());
    }

    private void add(int x, int y, int w, String label, Presets.Action action, boolean enabled,
                     String tip) {
        // Clicking sends the villager entity and the captured action to the server.
        Button b = Button.builder(Component.literal(label), btn -> PacketDistributor.sendToServer(
                new Presets.Do(this.view.entity(), action))).bounds(x, y, w, 20).build();
        // A button is clickable only when its own condition holds and the viewer may edit. When
        // editing is not allowed, every button shows the same permission tooltip instead of its
        // own.
        b.active = enabled && this.view.canEdit();
        b.setTooltip(Tooltip.create(Component.literal(this.view.canEdit() ? tip
                : "Only the village's owner or an officer can use presets")));
        addRenderableWidget(b);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(g, mouseX, mouseY, partialTick);
        int left = (this.width - W) / 2;
        int top = top();
        int h = 190;
        // The panel is filled here, under the buttons that render draws on top of it. The border
        // rectangle reaches one pixel past the fill on every side, so a one-pixel frame shows
        // around the panel.
        g.fill(left - 1, top - 1, left + W + 1, top + h, BORDER);
        g.fill(left, top, left + W, top + h - 1, PANEL);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        int left = (this.width - W) / 2;
        int top = top();
        g.drawCenteredString(this.font, "Presets: " + view.villager() + " (" + view.job() + ")",
                this.width / 2, top + 8, TITLE);

        List<String> lines = new ArrayList<>();
        if (!view.supported()) {
            lines.add("This villager has no job with settings, so there's nothing to save.");
        } else {
            lines.add(view.hasPreset()
                    ? view.village() + " has a " + view.job() + " preset (saved from "
                            + view.savedFrom() + ")."
                    : view.village() + " has no " + view.job() + " preset yet.");
            lines.add("A preset is a villager's whole settings page for its job.");
            if (!view.canEdit()) {
                lines.add("Only the owner or an officer can change presets.");
            }
        }
        int y = top + 22;
        for (String line : lines) {
            // Each status line is wrapped to the panel's inner width, and every wrapped row moves
            // down 10 pixels.
            for (FormattedCharSequence part : this.font.split(Component.literal(line), W - 20)) {
                g.drawString(this.font, part, left + 10, y,
                        line.startsWith("Only") ? 0xFFC07070 : y == top + 22 ? TEXT : MUTED, false);
                y += 10;
            }
        }
    }

    /** Return to where we came from: the container screen it was opened over, while that menu is
     *  still the open one, or otherwise the world. */
    @Override
    public void onClose() {
        // Returns to the parent only while the player's open menu is the very object that screen
        // shows. If the menu was closed or replaced meanwhile, the parent would show a stale one.
        if (this.parent instanceof AbstractContainerScreen<?> gui && this.minecraft != null
                && this.minecraft.player != null
                && this.minecraft.player.containerMenu == gui.getMenu()) {
            this.minecraft.setScreen(this.parent);
        } else {
            // The menu is about to be discarded, so tell the server the container is closed;
            // otherwise it stays open server-side after its client screen is removed this way.
            if (this.minecraft != null && this.minecraft.player != null
                    && this.minecraft.player.containerMenu != this.minecraft.player.inventoryMenu) {
                this.minecraft.player.closeContainer();
            }
            super.onClose();
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player game running under this screen.
        return false;
    }
}
