/*
 * Rewrites the value of each panel row whose title matches "Experience: level N" so that it reads
 * "Level N". The first row seen triggers init, which caches the row class's accessors and
 * five-argument constructor in static fields shared by every panel. A changed row is rebuilt with
 * its title, from, colour and description kept and only the value replaced. The list is copied
 * only when some row changes. Any reflective, runtime or linkage failure sets broken, and from
 * then on the original rows are returned untouched.
 */
package net.zentetra.menuexpander.mixin.client;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Shows "Level N" as the value of the skill panel's experience rows.
 *
 * <p>The row type is not visible here, so its accessors and constructor are looked up by
 * reflection; if anything fails, the mixin stops touching the rows for good.
 */
@Mixin(targets = "com.alex.test.ui.screen.SkillProgressionPanel", remap = false)
abstract class SkillRowLevelMixin {

    /**
     * Anchored at the start, with group 1 capturing the digits; find() allows trailing text, so
     * "Experience: level 12 (40%)" yields "12".
     */
    private static final Pattern EXPERIENCE = Pattern.compile("^Experience: level (\\d+)");

    private static Method title, from, value, color, description;
    private static Constructor<?> make;
    /**
     * Never cleared once set, so a single failure disables the rewrite for the rest of the
     * session.
     */
    private static boolean broken;

    @Inject(method = "rows", at = @At("RETURN"), cancellable = true, remap = false, require = 0)
    private void zentetraMenuExpander$experienceLevel(int firstRow, int rowCount,
            CallbackInfoReturnable cir) {
        if (broken) {
            return;
        }
        try {
            // Unchecked cast: a return value that is not a List throws ClassCastException, which
            // sets broken.
            List<Object> rows = (List<Object>) cir.getReturnValue();
            if (rows == null || rows.isEmpty()) {
                return;
            }
            List<Object> out = null;
            for (int i = 0; i < rows.size(); i++) {
                Object r = rows.get(i);
                // make is assigned last in init, so a non-null make means every accessor is set;
                // all rows are assumed to share the first row's class.
                if (make == null) {
                    init(r.getClass());
                }
                Object t = title.invoke(r);
                // Rows whose title is not a String are skipped.
                Matcher m = t instanceof String s ? EXPERIENCE.matcher(s) : null;
                if (m != null && m.find()) {
                    String shown = "Level " + m.group(1);
                    // Rows that already show "Level N" are left as they are, so an unchanged list
                    // is returned without copying.
                    if (!shown.equals(value.invoke(r))) {
                        if (out == null) {
                            // Copies before the first change so the list returned by the original
                            // method is never mutated.
                            out = new ArrayList<>(rows);
                        }
                        // The argument order must match the constructor found in init: title,
                        // from, value, colour as int, description.
                        out.set(i, make.newInstance(t, from.invoke(r), shown, color.invoke(r),
                                description.invoke(r)));
                    }
                }
            }
            if (out != null) {
                cir.setReturnValue(out);
            }
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            broken = true;
        }
    }

    /** Looks up the row type's accessors and constructor once. */
    private static void init(Class<?> row) throws ReflectiveOperationException {
        title = acc(row.getDeclaredMethod("title"));
        from = acc(row.getDeclaredMethod("from"));
        value = acc(row.getDeclaredMethod("value"));
        color = acc(row.getDeclaredMethod("valueColor"));
        description = acc(row.getDeclaredMethod("description"));
        // If the row type lacks a (String, String, String, int, String) constructor,
        // NoSuchMethodException propagates to the caller, which sets broken.
        var c = row.getDeclaredConstructor(String.class, String.class, String.class, int.class,
                String.class);
        c.setAccessible(true);
        make = c;
    }

    private static Method acc(Method m) {
        m.setAccessible(true);
        return m;
    }
}
