/*
 * The start: the stand-in loader loads the mod as NeoForge does, then the player's lines run.
 */
package net.zentetra.menuexpander;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alex.test.village.villagers.settings.SettingsSchema;
import com.alex.test.village.villagers.settings.SettingsSchemaRegistry;
import com.alex.test.village.villagers.tradesman.settings.TradesmanSettingsSchema;

import java.util.List;

import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.zentetra.menuexpander.api.MenuExpanderApi;
import net.zentetra.menuexpander.client.VillageRulesScreen;

import org.junit.jupiter.api.Test;

import standin.Launcher;

/**
 * Each test reaches the game through Launcher.get(), and the tests that change what they share put
 * it back afterwards: the open screen is cleared, and the player's position is restored in a
 * finally block.
 */
class StartTest {
    private final Launcher game = Launcher.get();

    @Test
    void everyPayloadIsRegisteredUnderTheFrozenProtocol() {
        // Builds the expected version string from the fixed prefix and whatever
        // MenuExpanderApi.freeze() returns, so the check follows the API's value rather than a
        // copied literal.
        String protocol = "0.9.3 (" + MenuExpanderApi.freeze() + ")";
        assertEquals(protocol, MenuExpander.protocol());
        // More than 20 channels must exist, so the loop below can't pass just because the registry
        // is empty.
        assertTrue(NetworkRegistry.channels().size() > 20);
        NetworkRegistry.channels().forEach((id, version) -> {
            // Channels of other namespaces are skipped, and the channel id is the failure message,
            // so a mismatch names the payload that carries the wrong version.
            if (id.getNamespace().equals(MenuExpander.MOD_ID)) assertEquals(protocol, version, "" + id);
        });
    }

    @Test
    void builtinRowsStandOnZenteTrasJobPages() {
        // The built-in row must be found on the tradesman's page, and every registered page must
        // end with the section titled JobRows.SECTION_TITLE, with the profession named when one
        // doesn't.
        assertTrue(TradesmanSettingsSchema.SCHEMA.findRow(Builtins.TRADESMAN_BUY_SUPPLIES).isPresent());
        for (SettingsSchema page : SettingsSchemaRegistry.all()) {
            SettingsSchema.Section last = page.sections().get(page.sections().size() - 1);
            assertEquals(JobRows.SECTION_TITLE, last.title(), page.profession().name());
        }
    }

    @Test
    void villageRulesOpensTheRulesScreenInTheVillage() {
        // The printed lines double as the failure message, so a screen that didn't open shows what
        // the command printed instead.
        List<String> out = game.line("/village rules");
        assertTrue(game.mc.screen instanceof VillageRulesScreen, String.join("\n", out));
        assertTrue(out.contains("  More rules"), String.join("\n", out));
        assertTrue(out.stream().anyMatch(s -> s.contains("ZenteTra Additions")), String.join("\n", out));
        game.mc.setScreen(null);
    }

    @Test
    void villageRulesFarFromEveryVillageSaysSo() {
        double x = game.player.getX(), y = game.player.getY(), z = game.player.getZ();
        // 5000, 65, 5000 is taken as a spot far from every village, so the command should print
        // the chat notice and leave the rules screen closed.
        game.player.moveTo(5000, 65, 5000, 0, 0);
        try {
            List<String> out = game.line("/village rules");
            assertTrue(out.contains("[chat] You're not near a ZenteTra village."), String.join("\n", out));
            assertFalse(game.mc.screen instanceof VillageRulesScreen);
        } finally {
            game.player.moveTo(x, y, z, 0, 0);
        }
    }
}
