/*
 * Issue 8, jobs 6-7: the Farmer's "Every crop:" and the Lumberjack's "Every tree:" bars.
 */
package net.zentetra.menuexpander.clientmisc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alex.test.entity.NpcEntity;
import com.alex.test.ui.FarmerSettingsMenu;
import com.alex.test.ui.LumberjackSettingsMenu;
import com.alex.test.ui.screen.FarmerSettingsScreen;
import com.alex.test.ui.screen.LumberjackSettingsScreen;
import com.alex.test.village.villagers.core.Profession;

import java.util.List;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.nbt.CompoundTag;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Launcher;

/**
 * Drives the Farmer and Lumberjack settings screens through the launcher and checks the strip of
 * buttons that sets every entry's mode at once. Each test opens a screen and hands the entry ids
 * and three button labels to bar(). bar() clicks the labels and compares what the server saved
 * under the menu's tag with a sorted "id=mode" string built by all(). Both tests use the same
 * first villager, so the cleanup after each one closes the screen and drops both saved tags,
 * leaving saved() empty for the next run.
 */
class BarsTest {
    private final Launcher game = Launcher.get();
    private final NpcEntity npc = game.villagers.get(0);

    @AfterEach
    void close() {
        // The game and villager are shared across tests, so both screens' saved modes are removed
        // here; leftovers would make the first check in bar() see entries that were never sent by
        // this test.
        game.mc.setScreen(null);
        npc.getBrainData().remove(FarmerSettingsMenu.TAG);
        npc.getBrainData().remove(LumberjackSettingsMenu.TAG);
    }

    /** The modes the server holds for the villager under {@code tag}, one "id=mode" per entry. */
    private String saved(String tag) {
        CompoundTag t = npc.getBrainData().getCompound(tag);
        // Keys are sorted so the string lines up with all(), which sorts the ids the same way; a
        // tag with no entries gives an empty string.
        return String.join(" ", t.getAllKeys().stream().sorted().map(k -> k + "=" + t.getInt(k))
                .toList());
    }

    /** Plays the bar: the strip is drawn, its buttons set every entry, only on the first tab. */
    private void bar(String strip, String tag, List<String> ids, String... buttons) {
        // The screen is kept from before the clicks so the tab position can later be worked out
        // from its corner.
        AbstractContainerScreen<?> s = (AbstractContainerScreen<?>) game.mc.screen;
        List<String> out = game.printed();
        assertTrue(out.contains("  " + strip), String.join("\n", out));
        game.line("click " + buttons[0]);
        // No entry differs from the first button's mode, so nothing is sent and nothing is saved.
        assertEquals("", saved(tag));
        out = game.line("click " + buttons[1]);
        assertEquals(all(ids, 2), saved(tag));
        assertTrue(out.contains("  " + ids.get(0) + ": " + buttons[1]), String.join("\n", out));
        game.line("click " + buttons[2]);
        assertEquals(all(ids, 0), saved(tag));
        // A click 70 right of and 20 below the screen's corner leaves the first tab; the strip
        // must then be gone, and clicking its first label throws IllegalArgumentException.
        out = game.line("click " + (s.getGuiLeft() + 70) + " " + (s.getGuiTop() + 20));
        assertFalse(out.contains("  " + strip), String.join("\n", out));
        assertThrows(IllegalArgumentException.class, () -> game.line("click " + buttons[0]));
    }

    private static String all(List<String> ids, int mode) {
        return String.join(" ", ids.stream().sorted().map(id -> id + "=" + mode).toList());
    }

    @Test
    void everyCropButtonsSendOneUpdatePerCropThatDiffers() {
        game.line("open settings farmer");
        FarmerSettingsMenu menu = ((FarmerSettingsScreen) game.mc.screen).getMenu();
        bar("Every crop:", FarmerSettingsMenu.TAG, menu.plants().stream().map(p -> p.id())
                .toList(), "Replant", "Harvest only", "Leave");
        // The menu's own copy of the four plants ends in mode 0, the mode the last button, Leave,
        // saved.
        assertEquals(List.of(0, 0, 0, 0), menu.plants().stream().map(p -> p.mode()).toList());
    }

    @Test
    void everyTreeButtonsSendOneUpdatePerTreeThatDiffers() {
        var skills = npc.getProfessionSkills();
        // The villager is a Farmer, so it is a Lumberjack only long enough to open that screen;
        // its job and the skills read above are then put back for other tests.
        npc.setProfession(Profession.LUMBERJACK);
        game.line("open settings lumberjack");
        npc.setProfession(Profession.FARMER);
        npc.setProfessionSkills(skills);
        LumberjackSettingsMenu menu = ((LumberjackSettingsScreen) game.mc.screen).getMenu();
        bar("Every tree:", LumberjackSettingsMenu.TAG, menu.treeSettings().stream()
                .map(t -> t.id()).toList(), "Replant", "Cut only", "Leave");
        assertEquals(List.of(0, 0, 0, 0, 0, 0),
                menu.treeSettings().stream().map(t -> t.mode()).toList());
    }
}
