/*
 * Replaces calls to BlueprintRoomGuess.guess in the listed methods of three client classes with a
 * version that first consults the blueprint entry's name. The stock block-based guess is always
 * computed first. byName then scans the normalised name for building words and returns the first
 * match. If nothing matches, or name handling throws, the block guess is returned. The handler's
 * extra BlueprintFiles.Entry parameter is supplied by Mixin from the target method's own
 * parameters.
 */
package net.zentetra.menuexpander.mixin.client;

import com.alex.test.client.BlueprintFiles;
import com.alex.test.village.tokens.ItemFrameTokenRegistry;
import com.alex.test.village.villagers.builder.blueprint.Blueprint;
import com.alex.test.village.villagers.builder.blueprint.BlueprintRoomGuess;

import java.util.Locale;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Lets a blueprint's name decide its room type: when the name carries a known
 * building word (town hall, forge, mage tower, ...), that type wins; otherwise
 * the stock block-based guess is used unchanged.
 */
@Mixin(targets = {
        "com.alex.test.client.BlueprintFiles",
        "com.alex.test.ui.screen.BuilderDeskThemesTab",
        "com.alex.test.ui.screen.BuilderDeskBuildTab"}, remap = false)
abstract class BlueprintGuessMixin {

    @Redirect(
            method = { "summarise", "read", "load", "loadCopy" },
            remap = false, require = 0,
            at = @At(value = "INVOKE", remap = false,
                    target = "Lcom/alex/test/village/villagers/builder/blueprint/BlueprintRoomGuess;"
                            + "guess(Lcom/alex/test/village/villagers/builder/blueprint/Blueprint;)"
                            + "Lcom/alex/test/village/tokens/ItemFrameTokenRegistry$TokenType;"))
    private static ItemFrameTokenRegistry.TokenType zentetraMenuExpander$guess(Blueprint bp,
                                                                                BlueprintFiles.Entry entry) {
        // Computed before the try so the fallback exists even if name matching throws.
        ItemFrameTokenRegistry.TokenType viaBlocks = BlueprintRoomGuess.guess(bp);
        try {
            // A null entry gives a null name, which byName treats as no match.
            ItemFrameTokenRegistry.TokenType viaName = byName(entry == null ? null : entry.name());
            return viaName != null ? viaName : viaBlocks;
        } catch (RuntimeException | LinkageError e) {
            return viaBlocks;
        }
    }

    /**
     * Matches whole words of the normalised name; the first matching rule wins,
     * and house sizes are only read in the {@code N bed} form.
     */
    private static ItemFrameTokenRegistry.TokenType byName(String raw) {
        if (raw == null) return null;
        // Example: "Big_Town-Hall #2" becomes " big town hall 2 ". Every word is then bounded by
        // spaces, so the contains checks match whole words only. "Townhall" becomes " townhall "
        // and misses the town hall rule.
        String n = " " + raw.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", " ").trim() + " ";

        // Rules are tried in order, so a name such as "Town Hall Storage" resolves to TOWN_HALL
        // before the storage rule is reached.
        if (n.contains(" town hall ")) return ItemFrameTokenRegistry.TokenType.TOWN_HALL;
        if (n.contains(" mage tower ")) return ItemFrameTokenRegistry.TokenType.MAGE_TOWER;
        if (n.contains(" watchtower ") || n.contains(" watch tower ")) return ItemFrameTokenRegistry.TokenType.WATCHTOWER;
        if (n.contains(" archery ")) return ItemFrameTokenRegistry.TokenType.ARCHERY_RANGE;
        if (n.contains(" barracks ")) return ItemFrameTokenRegistry.TokenType.BARRACKS;
        // A bare "stall" or "market" also lands here, so "Stall Kitchen" gives STALL before the
        // kitchen rule is checked.
        if (n.contains(" merchant stall ") || n.contains(" market ") || n.contains(" stall ")) {
            return ItemFrameTokenRegistry.TokenType.STALL;
        }
        if (n.contains(" guard post ")) return ItemFrameTokenRegistry.TokenType.GUARD_POST;
        if (n.contains(" storage ")) return ItemFrameTokenRegistry.TokenType.STORAGE;
        if (n.contains(" kitchen ")) return ItemFrameTokenRegistry.TokenType.KITCHEN;
        if (n.contains(" butcher ") || n.contains(" butchery ")) return ItemFrameTokenRegistry.TokenType.BUTCHERY;
        if (n.contains(" forge ") || n.contains(" blacksmith ")) return ItemFrameTokenRegistry.TokenType.FORGE;
        if (n.contains(" library ")) return ItemFrameTokenRegistry.TokenType.LIBRARY;
        if (n.contains(" school ")) return ItemFrameTokenRegistry.TokenType.SCHOOL;
        if (n.contains(" tavern ")) return ItemFrameTokenRegistry.TokenType.TAVERN;
        if (n.contains(" ranch ")) return ItemFrameTokenRegistry.TokenType.RANCH;
        // Because matching is whole-word, "mine" does not fire on "miner" or "mines".
        if (n.contains(" mine ")) return ItemFrameTokenRegistry.TokenType.MINE;
        // A size needs the digit or number word followed directly by "bed". "6 bed" matches, but
        // "6 beds" and "6bed" do not. Larger sizes are checked first.
        if (n.contains(" 6 bed ") || n.contains(" six bed ")) return ItemFrameTokenRegistry.TokenType.SIX_BED_HOUSE;
        if (n.contains(" 4 bed ") || n.contains(" four bed ")) return ItemFrameTokenRegistry.TokenType.FOUR_BED_HOUSE;
        if (n.contains(" 2 bed ") || n.contains(" two bed ")) return ItemFrameTokenRegistry.TokenType.TWO_BED_HOUSE;
        return null;
    }
}
