/*
 * A HEAD hook hands VillagerRowStats the list's screen bounds once per renderList call. Wrappers
 * around calls inside renderList then share two instance fields. The name() wrapper records the
 * current row's entry. The trim wrappers record the width the text was given and pass a smaller
 * one on. The drawString wrappers use both fields to draw numbers after the text. This only works
 * if renderList makes these calls in that order for each row. Every hook has require = 0, so an
 * unmatched target just drops that hook.
 */
package net.zentetra.menuexpander.mixin.client;

import com.alex.test.town.VillagerStatsEntry;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.zentetra.menuexpander.client.VillagerRowStats;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds {@link VillagerRowStats} numbers to the rows of the villager list in {@code renderList}.
 *
 * At the start of each frame the list's bounds are read by reflection and handed to
 * {@link VillagerRowStats#newFrame}. Each row's entry is caught from its {@code name()} call; the two
 * {@code MayorLook.trim} calls are given less width to leave room for the numbers, and the numbers are
 * drawn right after the name and the job text.
 */
@Mixin(targets = "com.alex.test.ui.screen.mayor.VillagersPage", remap = false)
abstract class MayorVillagerStatsMixin {

    /** The row being drawn, set when its name is fetched. */
    @Unique private VillagerStatsEntry zentetraMenuExpander$entry;

    /** The width the text was given before our room was taken off, so the numbers know where to go. */
    @Unique private int zentetraMenuExpander$textW;

    /**
     * Shared by all instances once found. While it is null, each frame looks the field up again.
     */
    @Unique private static Field zentetraMenuExpander$listField;

    /**
     * Runs at HEAD of renderList, before any row is drawn, so the bounds are set before the row
     * wrappers run.
     */
    @Inject(method = "renderList", at = @At("HEAD"), remap = false, require = 0)
    private void zentetraMenuExpander$frame(final GuiGraphics g, final int mx, final int my, final CallbackInfo ci) {
        try {
            final Object list = zentetraMenuExpander$field().get(this);
            // ScrollList is found by name, and its x, y, width and height methods are called
            // reflectively on the list's value.
            final Class<?> scrollList = Class.forName("com.alex.test.ui.screen.mayor.ScrollList");
            final int x = (int) zentetraMenuExpander$call(scrollList, list, "x");
            final int y = (int) zentetraMenuExpander$call(scrollList, list, "y");
            // Passes x, y and then the right and bottom edges. For example, x 10, y 20, width 100
            // and height 50 give 10, 20, 110, 70.
            VillagerRowStats.newFrame(x, y, x + (int) zentetraMenuExpander$call(scrollList, list, "width"),
                    y + (int) zentetraMenuExpander$call(scrollList, list, "height"));
        } catch (final ReflectiveOperationException | RuntimeException | LinkageError e) {
            // Any lookup or call failure still starts a frame, with all bounds zero.
            VillagerRowStats.newFrame(0, 0, 0, 0);
        }
    }

    @Unique
    private Field zentetraMenuExpander$field() throws NoSuchFieldException {
        // getDeclaredField looks only at fields declared by this page's runtime class, not
        // inherited ones.
        if (zentetraMenuExpander$listField == null) {
            final Field f = getClass().getDeclaredField("list");
            f.setAccessible(true);
            zentetraMenuExpander$listField = f;
        }
        return zentetraMenuExpander$listField;
    }

    @Unique
    private static Object zentetraMenuExpander$call(final Class<?> c, final Object o, final String name)
            throws ReflectiveOperationException {
        // The Method is looked up and made accessible on every call, four times per frame; only
        // the Field is cached.
        final Method m = c.getDeclaredMethod(name);
        m.setAccessible(true);
        return m.invoke(o);
    }

    /** Every row fetches its name — it's how we find out which row we're in. */
    @WrapOperation(method = "renderList", remap = false, require = 0,
            at = @At(value = "INVOKE", target = "Lcom/alex/test/town/VillagerStatsEntry;name()Ljava/lang/String;", remap = false))
    private String zentetraMenuExpander$entry(final VillagerStatsEntry entry, final Operation<String> call) {
        // Kept until the next name() call replaces it. It is never cleared, so later hooks use the
        // last row whose name was fetched.
        zentetraMenuExpander$entry = entry;
        return call.call(entry);
    }

    /** The name: trimmed shorter to leave room for the name-line numbers. */
    @WrapOperation(method = "renderList", remap = false, require = 0,
            at = @At(value = "INVOKE", target = "Lcom/alex/test/ui/screen/mayor/MayorLook;trim(Ljava/lang/String;I)Ljava/lang/String;", remap = false, ordinal = 0))
    private String zentetraMenuExpander$trimName(final String s, final int w, final Operation<String> call) {
        // Stores the width before reduction, which the drawString wrappers add to x. Every trim
        // call overwrites it, so it holds the width from the last trim.
        zentetraMenuExpander$textW = w;
        // With w 150 and a name room of 40, the name is trimmed to 110. With w 60 and room 40 the
        // result would be 20, which is raised to the floor of 30.
        return call.call(s, Math.max(30, w - VillagerRowStats.nameRoom(Minecraft.getInstance().font)));
    }

    /** The job text: trimmed shorter to leave room for the job-line numbers. */
    @WrapOperation(method = "renderList", remap = false, require = 0,
            at = @At(value = "INVOKE", target = "Lcom/alex/test/ui/screen/mayor/MayorLook;trim(Ljava/lang/String;I)Ljava/lang/String;", remap = false, ordinal = 1))
    private String zentetraMenuExpander$trimJob(final String s, final int w, final Operation<String> call) {
        zentetraMenuExpander$textW = w;
        // Same rule as for the name, using jobRoom instead of nameRoom.
        return call.call(s, Math.max(30, w - VillagerRowStats.jobRoom(Minecraft.getInstance().font)));
    }

    /**
     * Taken as the name line because it is the first drawString in renderList; ordinal 1 below is
     * taken as the job line.
     */
    @WrapOperation(method = "renderList", remap = false, require = 0,
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphics;drawString(Lnet/minecraft/client/gui/Font;Ljava/lang/String;IIIZ)I", ordinal = 0))
    private int zentetraMenuExpander$name(final GuiGraphics g, final Font font, final String s,
                                           final int x, final int y, final int color, final boolean shadow,
                                           final Operation<Integer> call) {
        // The original string is drawn first and its return value kept, so the caller receives
        // exactly what it would without the numbers.
        final int r = call.call(g, font, s, x, y, color, shadow);
        // A stats failure is swallowed, so the row and the rest of the list still draw.
        try {
            if (zentetraMenuExpander$entry != null) {
                // The numbers go at x plus the full width recorded by the trim, not at the end of
                // the shorter trimmed text.
                VillagerRowStats.drawName(g, font, zentetraMenuExpander$entry, x + zentetraMenuExpander$textW, y);
            }
        } catch (final RuntimeException | LinkageError ignored) {
        }
        return r;
    }

    @WrapOperation(method = "renderList", remap = false, require = 0,
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphics;drawString(Lnet/minecraft/client/gui/Font;Ljava/lang/String;IIIZ)I", ordinal = 1))
    private int zentetraMenuExpander$job(final GuiGraphics g, final Font font, final String s,
                                          final int x, final int y, final int color, final boolean shadow,
                                          final Operation<Integer> call) {
        // Same steps as the name line, drawing the job numbers instead.
        final int r = call.call(g, font, s, x, y, color, shadow);
        try {
            if (zentetraMenuExpander$entry != null) {
                VillagerRowStats.drawJob(g, font, zentetraMenuExpander$entry, x + zentetraMenuExpander$textW, y);
            }
        } catch (final RuntimeException | LinkageError ignored) {
        }
        return r;
    }

}
