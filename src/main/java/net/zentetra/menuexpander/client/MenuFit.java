/*
 * Keeps ZenteTra's and this mod's screens inside the window. After the other init handlers have
 * run, fits checks the screen's frame, any size the screen reports through Sized, and every
 * visible widget. If anything overflows, onInit lowers the GUI scale one step, never below 1, and
 * lays the screen out again. The lowered flag records the change, so the next screen close
 * recomputes the scale from the player's option.
 */
package net.zentetra.menuexpander.client;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.zentetra.menuexpander.MenuExpander;

/**
 * Lowers the GUI scale by one step when a ZenteTra or Menu Expander screen
 * doesn't fit the window, and restores the chosen scale when it closes.
 */
@EventBusSubscriber(modid = "zentetra_menu_expander", value = Dist.CLIENT)
public final class MenuFit {

    private static final int ROW = 22;     // extra height for the row of tabs above ZenteTra's own screens
    private static final int EDGE = 2;     // margin kept on each side

    /** Whether the scale was lowered and must be restored on close. */
    private static boolean lowered;

    /** Screens from ZenteTra or this mod. */
    private static boolean ours(net.minecraft.client.gui.screens.Screen screen) {
        String name = screen.getClass().getName();
        // A screen is treated as ours when its class name starts with one of these package
        // prefixes.
        return name.startsWith("com.alex.test.") || name.startsWith("net.zentetra.");
    }

    /**
     * Lowest priority, so widgets added by other Init.Post handlers are already in children() when
     * fits checks them.
     */
    @SubscribeEvent(priority = net.neoforged.bus.api.EventPriority.LOWEST)
    public static void onInit(ScreenEvent.Init.Post e) {
        net.minecraft.client.gui.screens.Screen screen = e.getScreen();
        if (!ours(screen)) return;
        try {
            if (!fits(screen)) {
                net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
                com.mojang.blaze3d.platform.Window window = mc.getWindow();
                // The scale is a double and is rounded first; for example, 3.0 becomes 3, and the
                // screen is then set to 2.
                int scale = (int) Math.round(window.getGuiScale());
                // At scale 1 there is no smaller step, so the screen stays as it is even if it
                // overflows.
                if (scale <= 1) return;
                window.setGuiScale(scale - 1);
                lowered = true;
                // resize lays the screen out again at the new scaled width and height.
                screen.resize(mc, window.getGuiScaledWidth(), window.getGuiScaledHeight());
            }
        } catch (RuntimeException | LinkageError err) {
            MenuExpander.LOG.debug("Menu fit: {}", err.toString());
        }
    }

    /** Gives back the GUI scale chosen in the options. */
    @SubscribeEvent
    public static void onClose(net.neoforged.neoforge.client.event.ScreenEvent.Closing e) {
        if (!lowered) return;
        // Cleared before the restore is tried, so a failing restore isn't repeated on later
        // closes.
        lowered = false;
        try {
            net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
            com.mojang.blaze3d.platform.Window window = mc.getWindow();
            // The scale is recomputed from the options value and the window rather than raised by
            // one, which gives back whatever the option resolves to.
            window.setGuiScale(window.calculateScale(mc.options.guiScale().get(), mc.isEnforceUnicode()));
        } catch (RuntimeException | LinkageError ignored) {}
    }

    static boolean fits(net.minecraft.client.gui.screens.Screen screen) {
        int sw = screen.width, sh = screen.height;
        if (screen instanceof net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> ours) {
            // Example: a 166px-high ZenteTra frame needs 166 + 22 + 4 = 192 rows, so on a
            // 180-high screen it doesn't fit.
            int pw = ours.getXSize(), ph = ours.getYSize();
            boolean zenteTra = screen.getClass().getName().startsWith("com.alex.test.");
            if (pw + EDGE * 2 > sw || ph + (zenteTra ? ROW : 0) + EDGE * 2 > sh) return false;
        }
        if (screen instanceof Sized sized) {
            // Screens that implement Sized must leave EDGE pixels free on every side around their
            // reported width and height.
            if (sized.fitWidth() + EDGE * 2 > sw || sized.fitHeight() + EDGE * 2 > sh) return false;
        }
        for (var child : screen.children()) {
            // Widgets parked more than 500px off the screen are ignored; any other
            // visible widget reaching past an edge means the screen doesn't fit.
            if (child instanceof net.minecraft.client.gui.components.AbstractWidget w && w.visible) {
                int x = w.getX(), y = w.getY();
                boolean past = x < -500 || y < -500 || x > sw + 500 || y > sh + 500;
                // A widget only has to cross one edge by a pixel to count as out; being placed far
                // off-screen takes it out of the check.
                boolean out = x < 0 || y < 0 || x + w.getWidth() > sw || y + w.getHeight() > sh;
                if (!past && out) return false;
            }
        }
        // Reached when nothing overflows, including a screen that isn't a container, isn't Sized
        // and has no widgets.
        return true;
    }

    private MenuFit() {}

    /** A screen that reports the size it needs. */
    public interface Sized { int fitWidth(); int fitHeight(); }
}
