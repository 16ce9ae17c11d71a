/*
 * Issue 8, jobs 4-5: the "Switch to" button under the Professions panel and the job tick boxes.
 */
package net.zentetra.menuexpander.clientmisc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alex.test.entity.NpcEntity;
import com.alex.test.ui.screen.VillagerScreen;
import com.alex.test.village.villagers.core.Profession;
import com.alex.test.village.villagers.core.ProfessionSkill;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Launcher;

/**
 * Drives the villager screen of the first villager, a Farmer who also knows Cook and Fisherman. It
 * tests the "Switch to" button in a tile's Professions panel and the tick box on each job tile.
 * at() turns a tile index and an offset into a click or hover, button() opens the screen and a
 * tile's panel to see whether the button appears, and tooltips() pulls hover text out of the
 * output. Each test starts from the skills set before it, and the cleanup gives the village back
 * to the test player and clears the settings lock.
 */
class JobSwitchTest {
    private final Launcher game = Launcher.get();
    private final NpcEntity farmer = game.villagers.get(0);

    /** The Farmer also knows Cook (its best job, so its box sits lower) and Fisherman. */
    @BeforeEach
    void skills() {
        farmer.setProfessionSkills(List.of(new ProfessionSkill(Profession.FARMER, 3),
                new ProfessionSkill(Profession.COOK, 5), new ProfessionSkill(Profession.FISHERMAN, 2)));
        farmer.setProfession(Profession.FARMER);
    }

    @AfterEach
    void restore() {
        game.mc.setScreen(null);
        game.village.claim().claim(game.player.getUUID(), "Alex");
        farmer.getBrainData().putString("settings_lock", "");
        game.printed();
    }

    private VillagerScreen open() {
        // The use command takes the current job's name, so the screen opens for whichever job the
        // villager has now.
        game.line("use " + farmer.getProfession());
        return (VillagerScreen) game.mc.screen;
    }

    /** Acts at (dx, dy) in tile i: its tick box is at (13..19, 0..6), 7 lower for the best job. */
    private List<String> at(String action, int i, int dx, int dy) {
        VillagerScreen s = (VillagerScreen) game.mc.screen;
        // Tiles sit two to a row, 22 pixels apart, starting from (8, 30): tile 1 starts at (30,
        // 30) and tile 2 at (8, 52).
        int x = s.getGuiLeft() + 8 + i % 2 * 22 + dx, y = s.getGuiTop() + 30 + i / 2 * 22 + dy;
        return game.line(action + " " + x + " " + y);
    }

    /** Opens the villager screen and the Professions panel of tile i; says if "Switch to" shows. */
    private boolean button(int i) {
        open();
        // A click at (4, 4) lands inside the tile, away from its tick box, and opens its panel.
        boolean shown = String.join("", at("click", i, 4, 4)).contains("Switch to");
        game.line("close");
        return shown;
    }

    private GuiGraphics frame() {
        return game.mc.gameRenderer.render(DeltaTracker.ONE, true);
    }

    @Test
    void switchButtonUnderThePanelSendsZenteTrasJobCommandAndCloses() {
        open();
        at("click", 1, 4, 4);
        GuiGraphics g = frame();
        // The button is found by its drawn text, so the click lands one pixel inside it wherever
        // the layout places it.
        GuiGraphics.Text b = g.texts().stream().filter(t -> t.text().equals("Switch to Cook"))
                .findFirst().orElseThrow(() -> new AssertionError(g.texts()));
        // The sound count is taken before the click so the next sound played is the click's.
        int sounds = game.mc.getSoundManager().played.size();
        List<String> out = game.line("click " + (b.x() + 1) + " " + (b.y() + 1));
        assertTrue(out.contains("[chat] Villager is now a Cook."), String.join("\n", out));
        assertSame(Profession.COOK, farmer.getProfession());
        assertNull(game.mc.screen);
        SimpleSoundInstance click = (SimpleSoundInstance) game.mc.getSoundManager().played.get(sounds);
        assertEquals("minecraft:ui.button.click", click.getLocation().toString());
    }

    @Test
    void switchButtonShowsOnlyForAnotherJobAndAPlayerWhoMaySwitch() {
        // Tile 1 is Cook, another job, so the button shows; tile 0 is the current job, so it does
        // not.
        assertTrue(button(1));
        assertFalse(button(0));
        // Once another player holds the village claim, this player may not switch.
        game.village.claim().claim(UUID.randomUUID(), "Steve");
        assertFalse(button(1));
        // With the villager now a Fisherman, tile 0 is another job again, until the villager's
        // settings lock names a different player.
        farmer.setProfession(Profession.FISHERMAN);
        assertTrue(button(0));
        farmer.getBrainData().putString("settings_lock", "Steve");
        assertFalse(button(0));
    }

    @Test
    void tickBoxesMarkTheJobShowOneTooltipAndSwitchOnAnotherJob() {
        VillagerScreen s = open();
        // Hovering the current job's box shows a single tooltip of two lines.
        assertEquals(List.of(List.of("Farmer: their job now", "Tick another job's box to switch")),
                tooltips(at("hover", 0, 16, 3)));
        // Tile 1 holds the best job, so its box is 7 lower: (16, 10) is on the box, while (16, 3)
        // is on the tile and shows its plain tooltip.
        assertEquals(List.of(List.of("Switch to Cook", "Click to change this villager's job")),
                tooltips(at("hover", 1, 16, 10)));
        assertEquals(List.of(List.of("Cook", "Level 5")), tooltips(at("hover", 1, 16, 3)));
        // Ticking the current job's box prints nothing with "Also:" and leaves the same screen
        // open.
        assertFalse(String.join("", at("click", 0, 16, 3)).contains("Also:"));
        assertSame(s, game.mc.screen);
        // Ticking another job's box switches at once and closes the screen.
        List<String> out = at("click", 2, 16, 3);
        assertTrue(out.contains("[chat] Villager is now a Fisherman."), String.join("\n", out));
        assertNull(game.mc.screen);
        open();
        // With a panel open, hovering tile 1's box brings no tooltip.
        at("click", 0, 4, 4);
        assertEquals(List.of(), tooltips(at("hover", 1, 16, 10)));
    }

    private static List<List<String>> tooltips(List<String> out) {
        // Tooltip lines carry a 12-character prefix and separate their rows with " / ".
        return out.stream().filter(l -> l.startsWith("  [tooltip] "))
                .map(l -> List.of(l.substring(12).split(" / "))).toList();
    }
}
