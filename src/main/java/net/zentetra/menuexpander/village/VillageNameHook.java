/*
 * Reaches an optional village names mod for a village's title, its in-sentence form and rename
 * permission. PRESENT is settled once, when the class initialises, by probing for the mod's main
 * class. Each public method checks it before calling the nested Bridge. The JVM loads Bridge, and
 * with it the names classes, only on that first call. Any runtime or linkage error from the mod
 * becomes null or false rather than reaching the caller.
 */
package net.zentetra.menuexpander.village;

import com.alex.test.village.VillageManager;
import com.alex.test.village.names.VillageNames;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;

/**
 * Soft dependency on the village names mod: used only when it is present,
 * and answering {@code null} or {@code false} when it isn't or when a call
 * into it fails.
 *
 * <p>Whether it is present is probed once, by class name.
 */
public final class VillageNameHook {

    /**
     * Fixed for the life of the class, so a names class that becomes loadable later is not
     * noticed.
     */
    private static final boolean PRESENT = present();

    private VillageNameHook() { }

    public static boolean available() {
        return PRESENT;
    }

    /**
     * The village's name in its title form, as plain text.
     *
     * @return {@code null} when the mod is absent or the call into it failed
     */
    @Nullable
    public static String title(VillageManager village) {
        if (!PRESENT) return null;
        try {
            // The first call here loads Bridge. It is only reached after PRESENT proved the class
            // findable.
            return Bridge.title(village);
        } catch (RuntimeException | LinkageError e) {
            return null;
        }
    }

    /** The same name as it reads inside a sentence, or {@code null} the same
     *  way {@link #title} is. */
    @Nullable
    public static String inSentence(VillageManager village) {
        if (!PRESENT) return null;
        try {
            return Bridge.inSentence(village);
        } catch (RuntimeException | LinkageError e) {
            return null;
        }
    }

    /**
     * Whether the names mod lets the player rename this village, or
     * {@code false} if the mod is absent or the call throws.
     */
    public static boolean mayRename(ServerPlayer player, VillageManager village) {
        if (!PRESENT) return false;
        try {
            // A failure counts as no permission, which CustomisePayloads turns into a read-only
            // form.
            return Bridge.mayRename(player, village);
        } catch (RuntimeException | LinkageError e) {
            return false;
        }
    }

    private static boolean present() {
        // LinkageError is caught too, so a class that is found but cannot be linked counts as
        // absent instead of failing this class's initialisation.
        try {
            // initialize=false: the check itself must not run the class's
            // static initializers.
            Class.forName("com.alex.test.village.names.VillageNames",
                false, VillageNameHook.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    /** Touches the names mod, and is therefore only used once it is known to be present. */
    private static final class Bridge {
        /**
         * The only code that names the names mod's classes, so they are resolved only when a
         * Bridge method first runs.
         */
        static String title(VillageManager village) {
            return VillageNames.plain(village, VillageNames.Form.TITLE);
        }

        static String inSentence(VillageManager village) {
            return VillageNames.plain(village, VillageNames.Form.IN_SENTENCE);
        }

        static boolean mayRename(ServerPlayer player, VillageManager village) {
            return VillageNames.mayRename(player, village);
        }
    }
}
