/*
 * Grows the Tradesman page in GenericSettingsScreen by the number of rows
 * JobRows.extra(Profession.TRADESMAN) reports. The constant row count 5 is raised in both drawing
 * and hit-testing, the info panel top and the page height move down by ROW_STEP per extra row, and
 * rows from index 5 on get their section, line index and description from here. Every hook calls
 * $active() each time, which rereads the extra rows and rescans the schema, so all hooks agree
 * even if the row count changes or the "More" section is absent.
 */
package net.zentetra.menuexpander.mixin.client;

import com.alex.test.ui.screen.GenericSettingsScreen;
import com.alex.test.village.villagers.core.Profession;
import com.alex.test.village.villagers.settings.SettingsSchema;
import com.alex.test.village.villagers.tradesman.settings.TradesmanSettingsSchema;

import java.util.List;

import net.zentetra.menuexpander.JobRows;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Adds this mod's extra Tradesman rows to the Tradesman settings page.
 *
 * <p>Only active while there are extra rows and the Tradesman schema has a "More" section;
 * the extra rows belong to that section.
 */
@Mixin(value = GenericSettingsScreen.class, remap = false)
@SuppressWarnings("UnresolvedMixinReference")
abstract class TradesmanPageMixin {

    /** Number of rows Town's Tradesman page draws; extra rows are indexed from here on. */
    private static final int ZENTETRA_ROWS = 5;

    /**
     * Pixels per row; e.g. 2 extra rows move the info top from 92 to 138 and the height from 252
     * to 298.
     */
    private static final int ROW_STEP = 23;

    /** The extra rows this mod adds: read here and not cached. */
    private static int zentetraMenuExpander$extra() {
        return JobRows.extra(Profession.TRADESMAN).size();
    }

    /**
     * Index of the first section titled "More", or -1 if there is none; rescanned on every call.
     */
    private static int zentetraMenuExpander$section() {
        List<SettingsSchema.Section> sections = TradesmanSettingsSchema.SCHEMA.sections();
        for (int i = 0; i < sections.size(); i++) {
            SettingsSchema.Section s = sections.get(i);
            if (JobRows.SECTION_TITLE.equals(s.title())) {
                return i;
            }
        }
        return -1;
    }

    private static boolean zentetraMenuExpander$active() {
        // Both conditions are needed: with no extra rows nothing changes, and with no "More"
        // section the extra rows would have no section to belong to.
        return zentetraMenuExpander$extra() > 0 && zentetraMenuExpander$section() >= 0;
    }

    /** Row count for both drawing and hit-testing, so the two agree. */
    @ModifyConstant(method = { "renderTradesman", "tradesmanRowAt" },
            constant = @Constant(intValue = ZENTETRA_ROWS), remap = false)
    private int zentetraMenuExpander$rows(int rows) {
        // Replaces every int constant 5 in both methods; e.g. 3 extra rows make both draw and
        // hit-test 8 rows.
        return zentetraMenuExpander$active() ? rows + zentetraMenuExpander$extra() : rows;
    }

    /** Moves the info panel down one row's height per extra row. */
    @ModifyConstant(method = "renderTradesman", constant = @Constant(intValue = 92), remap = false)
    private int zentetraMenuExpander$infoTop(int v) {
        return zentetraMenuExpander$active() ? v + ROW_STEP * zentetraMenuExpander$extra() : v;
    }

    /** Grows the page height one row's height per extra row. */
    @ModifyConstant(method = { "renderTradesman", "tradesmanHeight" },
            constant = @Constant(intValue = 252), remap = false)
    private int zentetraMenuExpander$height(int v) {
        return zentetraMenuExpander$active() ? v + ROW_STEP * zentetraMenuExpander$extra() : v;
    }

    /** Extra rows belong to the "More" section. */
    @Inject(method = "tradesmanSection", at = @At("HEAD"), cancellable = true, remap = false)
    private static void zentetraMenuExpander$section(int row, CallbackInfoReturnable<Integer> cir) {
        // Rows below 5 fall through to the original method.
        if (row >= ZENTETRA_ROWS && zentetraMenuExpander$active()) {
            cir.setReturnValue(zentetraMenuExpander$section());
        }
    }

    @Inject(method = "tradesmanLineIndex", at = @At("HEAD"), cancellable = true, remap = false)
    private static void zentetraMenuExpander$lineIndex(int row, CallbackInfoReturnable<Integer> cir) {
        if (row >= ZENTETRA_ROWS && zentetraMenuExpander$active()) {
            cir.setReturnValue(row - ZENTETRA_ROWS);
        }
    }

    @Inject(method = "tradesmanDescription", at = @At("HEAD"), cancellable = true, remap = false)
    private static void zentetraMenuExpander$description(int row, CallbackInfoReturnable<String> cir) {
        if (row >= ZENTETRA_ROWS && zentetraMenuExpander$active()) {
            // Uses the same zero-based index as the line index hook, so each extra row's
            // description matches its line.
            cir.setReturnValue(JobRows.tradesmanDescription(row - ZENTETRA_ROWS));
        }
    }
}
