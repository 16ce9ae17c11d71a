/*
 * Draws a single button beside an open Professions panel on the villager screen and, when clicked,
 * sends a server command that changes the villager's job to the profession that panel shows.
 * spot() recomputes the button's rectangle from reflected panel fields on every frame and on every
 * click, so render() and click() always agree on where it is and both hide it whenever a condition
 * fails. The reflective handles are resolved once and cached in static fields, and any lookup
 * failure switches the button off for the rest of the session. maySwitch, serverCanSwitch, label
 * and switchTo are package-visible and are shared with the tick boxes.
 */
package net.zentetra.menuexpander.client;

import com.alex.test.ui.VillagerMenu;
import com.alex.test.ui.screen.VillagerScreen;
import com.alex.test.village.villagers.core.Profession;
import com.alex.test.village.villagers.settings.SettingsSchemaRegistry;
import com.mojang.brigadier.tree.CommandNode;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.zentetra.menuexpander.MenuExpander;

/**
 * The villager menu's "switch job" button, drawn as a label button just below
 * (or, near the screen's bottom edge, above) the Professions panel of
 * ZenteTra's VillagerScreen.
 */
public final class JobSwitchButton {

    /** The panel's fields are private, so the button is placed with reflection. */
    private static Field progressionField;
    /**
     * Handles on the panel's position, width and panel-height fields, filled together by ready()
     * and usable only when it returned true.
     */
    private static Field px, py, pw, ph;
    /**
     * Handle on the panel's no-argument profession() method, which yields the job the panel is
     * showing.
     */
    private static Method professionOf;
    /**
     * Once set it is never cleared, so ready() returns false at once and never retries the lookup
     * or logs again.
     */
    private static boolean broken;

    /**
     * Button height in pixels, shared by the hit test in Spot and the drawn rectangle.
     */
    private static final int H = 16;
    private static final int FILL = 0xFF3B4E3E, HOVER = 0xFF4E6F53, TEXT = 0xFFFFFFFF;

    private static boolean ready(VillagerScreen screen) {
        if (broken) return false;
        if (progressionField != null) return true;
        try {
            progressionField = VillagerScreen.class.getDeclaredField("progression");
            progressionField.setAccessible(true);
            Class<?> panel = progressionField.getType(); // the Professions panel, nested in VillagerScreen
            px = open(panel, "x");
            py = open(panel, "y");
            pw = open(panel, "width");
            ph = open(panel, "panelHeight");
            professionOf = panel.getDeclaredMethod("profession");
            professionOf.setAccessible(true);
            return true;
        } catch (ReflectiveOperationException | RuntimeException e) {
            broken = true;
            MenuExpander.LOG.warn("The job switch button is off: ZenteTra's skill panel changed ({})", e.toString());
            return false;
        }
    }

    /**
     * Looks up a field declared on the class itself (not inherited) and makes it readable.
     */
    private static Field open(Class<?> c, String name) throws NoSuchFieldException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private record Spot(int x, int y, int w, Profession job) {
        boolean inside(double mx, double my) {
            // Half-open bounds: with x = 100 and w = 110, columns 100 through 209 count as inside.
            return mx >= x && mx < x + w && my >= y && my < y + H;
        }
    }

    /** Where the button sits on this frame, or null when it has no business being seen. */
    private static Spot spot(VillagerScreen screen, VillagerMenu menu) throws ReflectiveOperationException {
        // ready() is checked first so the reflective handles used below are non-null; the
        // remaining checks hide the button for players who may not switch or servers without the
        // command.
        if (!ready(screen) || menu == null || !maySwitch(menu) || !serverCanSwitch()) return null;
        Object panel = progressionField.get(screen);
        if (panel == null) return null; // no Professions panel open
        Profession job = (Profession) professionOf.invoke(panel);
        // Hidden when the panel shows no real job or the job the villager already has.
        if (job == null || job == Profession.NONE || job == Profession.CHILD || job == menu.getProfession()) return null;
        // Only offer jobs the villager has a skill entry for.
        if (!menu.getProfessionSkills().stream().anyMatch(s -> s.profession() == job)) return null;
        int x = px.getInt(panel), y = py.getInt(panel), w = pw.getInt(panel), h = ph.getInt(panel);
        // Never wider than the panel, and centred on it.
        int bw = Math.min(w, Math.max(110, Minecraft.getInstance().font.width(label(job)) + 16));
        int bx = x + (w - bw) / 2, by = y + h + 3;
        // Example: screen height 240, panel y 150, height 80 gives by = 233; 233 + 16 > 238, so it
        // moves to 150 − 16 − 3 = 131.
        if (by + H > screen.height - 2) by = y - H - 3; // off the bottom: above the panel instead
        return new Spot(bx, by, bw, job);
    }

    /** Whether this player may switch the villager's job from here: never for a profession
     *  replacement, always with settings access, never while the settings are locked by
     *  someone, and otherwise only when the current profession has no settings page. */
    static boolean maySwitch(VillagerMenu menu) {
        if (menu.isProfessionReplacement()) return false;
        if (menu.canAccessSettings()) return true;

        // A null or empty lock holder counts as no lock.
        if (menu.settingsLockedBy() != null && !menu.settingsLockedBy().isEmpty()) return false;
        return !hasSettingsPage(menu.getProfession());
    }

    /** Whether the profession has a settings page: lumberjacks, guard-like professions,
     *  farmers, and anything with a registered settings schema. */
    private static boolean hasSettingsPage(Profession p) {
        // No job, or NONE, never has a settings page, so a player without settings access may
        // switch it.
        if (p == null || p == Profession.NONE) return false;
        try {
            return p == Profession.LUMBERJACK
                    || p.isGuardLike()
                    || p == Profession.FARMER
                    || SettingsSchemaRegistry.forProfession(p).isPresent();
        } catch (RuntimeException | LinkageError e) {
            // If it can't be checked, assume there is a page.
            return true;
        }
    }

    /**
     * Also used by JobTickBox as the first tooltip line for a box that would switch jobs.
     */
    static Component label(Profession job) {
        return Component.literal("Switch to " + job.displayName());
    }

    /** Whether the server's command tree has {@code villager job}, so a click won't go unanswered. */
    static boolean serverCanSwitch() {
        ClientPacketListener conn = Minecraft.getInstance().getConnection();
        // No connection means there is no command tree to check, so the button stays hidden.
        if (conn == null) return false;
        // The tree is the one this server sent to the client, so only the presence of the literal
        // nodes "villager" and "job" beneath it is tested.
        CommandNode<SharedSuggestionProvider> villager = conn.getCommands().getRoot().getChild("villager");
        return villager != null && villager.getChild("job") != null;
    }

    public static void render(VillagerScreen screen, VillagerMenu menu, GuiGraphics g, int mx, int my) {
        Spot s;
        // A reflective failure while reading the panel just skips drawing on this frame.
        try { s = spot(screen, menu); } catch (ReflectiveOperationException e) { return; }
        if (s == null) return;
        Font font = Minecraft.getInstance().font;
        g.pose().pushPose();
        g.pose().translate(0, 0, 400); // drawn above the screen's own art
        // A black rectangle one pixel larger on every side, drawn first, becomes the border around
        // the fill.
        g.fill(s.x() - 1, s.y() - 1, s.x() + s.w() + 1, s.y() + H + 1, 0xFF000000);
        g.fill(s.x(), s.y(), s.x() + s.w(), s.y() + H, s.inside(mx, my) ? HOVER : FILL);
        Component text = label(s.job());
        // Text is centred horizontally; the y offset of 4 places it inside the 16-pixel body.
        g.drawString(font, text, s.x() + (s.w() - font.width(text)) / 2, s.y() + 4, TEXT, false);
        g.pose().popPose();
    }

    /** @return true when the click was the button's, so the screen must not also see it. */
    public static boolean click(VillagerScreen screen, VillagerMenu menu, double mx, double my) {
        Spot s;
        try { s = spot(screen, menu); } catch (ReflectiveOperationException e) { return false; }
        if (s == null || !s.inside(mx, my)) return false;
        // If switchTo cannot send (villager not loaded, no connection) the click is not consumed
        // and the screen still sees it.
        return switchTo(screen, menu, s.job());
    }

    /** Sends ZenteTra's job command for the villager, named by UUID, and closes the screen. */
    static boolean switchTo(VillagerScreen screen, VillagerMenu menu, Profession job) {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        // The menu carries the entity id, but the command names the villager by UUID, so the
        // entity must be loaded in the client level.
        Entity who = level == null ? null : level.getEntity(menu.getVillagerId());
        if (who == null || mc.getConnection() == null) return false;

        mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
        // Example: for LUMBERJACK the command ends in "lumberjack"; the locale-independent
        // lower-casing keeps the name the same on every system language.
        mc.getConnection().sendCommand("villager job " + who.getUUID() + " " + job.name().toLowerCase(Locale.ROOT));
        // The screen closes right after sending; the new job is not checked here.
        screen.onClose();
        return true;
    }

    /**
     * Never instantiated; every member is static.
     */
    private JobSwitchButton() {}
}
