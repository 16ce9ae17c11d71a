/*
 * Stand-in for Minecraft's Screen (net.minecraft.client.gui.screens): a full-window GUI with
 * widgets. init(Minecraft, int, int) lays it out and posts NeoForge's ScreenEvent.Init.Post, as
 * the game does; render draws the background then every renderable; clicks, scrolls and keys go
 * to the widgets. Written from the mod's calls.
 */
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

/** A screen: title, size, widgets and input handling. */
public abstract class Screen implements Renderable {
    private static final int ESCAPE = 256;
    private static final int LEFT_SHIFT = 340;
    private static final int RIGHT_SHIFT = 344;

    protected final Component title;
    public int width;
    public int height;
    protected Minecraft minecraft;
    protected Font font;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    private GuiEventListener focused;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    /** Lays the screen out for a window of width x height GUI units. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    /** The window changed size: lays the screen out again. */
    public void resize(Minecraft minecraft, int width, int height) {
        init(minecraft, width, height);
    }

    /**
     * Drops every widget and runs {@link #init()} again, then posts ScreenEvent.Init.Post so
     * other mods add theirs.
     */
    protected void rebuildWidgets() {
        clearWidgets();
        setFocused(null);
        init();
        NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, this::addEventWidget));
    }

    /** Adds this screen's widgets; width, height, font and minecraft are set. */
    protected void init() {
    }

    /** Adds a widget that is drawn and takes input. */
    protected <T extends GuiEventListener & Renderable> T addRenderableWidget(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    /** Adds a widget that takes input but isn't drawn by the screen. */
    protected <T extends GuiEventListener> T addWidget(T widget) {
        children.add(widget);
        return widget;
    }

    /** Removes every widget. */
    protected void clearWidgets() {
        children.clear();
        renderables.clear();
    }

    /** The widgets taking input, in the order they get clicks. */
    public List<? extends GuiEventListener> children() {
        return children;
    }

    /** Draws the background, then every renderable in order. */
    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);
        for (Renderable r : List.copyOf(renderables)) {
            r.render(g, mouseX, mouseY, partialTick);
        }
    }

    /** Draws the background: the dimmed world. */
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderTransparentBackground(g);
    }

    /** Dims what is behind the screen. */
    public void renderTransparentBackground(GuiGraphics g) {
        g.fill(0, 0, width, height, 0xC0101010);
    }

    /** Gives the click to the first widget that takes it, which gets the focus. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.mouseClicked(mouseX, mouseY, button)) {
                setFocused(child);
                return true;
            }
        }
        return false;
    }

    /** Gives the scroll to the widget under the mouse. */
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.isMouseOver(mouseX, mouseY)) {
                return child.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
            }
        }
        return false;
    }

    /** Escape closes the screen; other keys go to the focused widget. */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == ESCAPE) {
            onClose();
            return true;
        }
        return focused != null && focused.keyPressed(keyCode, scanCode, modifiers);
    }

    /** A typed character goes to the focused widget. */
    public boolean charTyped(char typed, int modifiers) {
        return focused != null && focused.charTyped(typed, modifiers);
    }

    /** Moves the keyboard focus to {@code listener} (null: none). */
    public void setFocused(GuiEventListener listener) {
        if (focused != null && focused != listener) {
            focused.setFocused(false);
        }
        focused = listener;
        if (listener != null) {
            listener.setFocused(true);
        }
    }

    public GuiEventListener getFocused() {
        return focused;
    }

    /** Focuses {@code listener} when the screen opens. */
    protected void setInitialFocus(GuiEventListener listener) {
        setFocused(listener);
    }

    /** Closes the screen. */
    public void onClose() {
        minecraft.setScreen(null);
    }

    /** Called once the screen is replaced or closed. */
    public void removed() {
    }

    /** Called every client tick while open. */
    public void tick() {
    }

    /** Whether the game pauses under this screen (single-player). */
    public boolean isPauseScreen() {
        return true;
    }

    /** Whether a Shift key is held. */
    public static boolean hasShiftDown() {
        Minecraft mc = Minecraft.getInstance();
        return mc.keyboardHandler.isKeyDown(LEFT_SHIFT)
                || mc.keyboardHandler.isKeyDown(RIGHT_SHIFT);
    }

    /** The lines of an item's tooltip: its name. */
    public static List<Component> getTooltipFromItem(Minecraft minecraft, ItemStack stack) {
        return List.of(stack.getHoverName());
    }

    private void addEventWidget(GuiEventListener widget) {
        children.add(widget);
        if (widget instanceof Renderable r) {
            renderables.add(r);
        }
    }
}
