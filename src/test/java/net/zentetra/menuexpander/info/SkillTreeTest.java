/*
 * Issue 4: other mods' skill trees merged into ZenteTra's, the job level they name, and the
 * "Level N" experience row.
 */
package net.zentetra.menuexpander.info;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alex.test.village.villagers.core.Profession;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.zentetra.menuexpander.api.MenuExpanderApi;
import net.zentetra.menuexpander.api.SkillTreeSource;

import org.junit.jupiter.api.Test;

import standin.Launcher;

class SkillTreeTest {
    /**
     * The static initializer registers the two sources, so every test in this class shares them;
     * only the trees they return change from test to test.
     */
    private final Launcher game = Launcher.get();
    /**
     * These are read inside the source lambdas each time a panel is drawn, so a test sets them
     * before it calls panel.
     */
    private static SkillTreeSource.Tree farmer, cook;

    static {
        // This source throws for BUILDER, yet the BUILDER panel must match the COOK panel, so a
        // throwing source is passed over and the next source still answers.
        MenuExpanderApi.skillTrees((p, npc, job) -> {
            if (job == Profession.BUILDER) throw new IllegalStateException("no");
            return null;
        });
        // FARMER gets the farmer tree, COOK and BUILDER get the cook tree, and any other job gets
        // null.
        MenuExpanderApi.skillTrees((p, npc, job) -> job == Profession.FARMER ? farmer
                : job == Profession.COOK || job == Profession.BUILDER ? cook : null);
    }

    /** Opens the villager with that job, clicks its first job tile (open panel) and draws. */
    private List<String> panel(String job, boolean open) {
        game.line("use " + job);
        if (open) game.line("click 80 55");
        GuiGraphics g = new GuiGraphics();
        // The mouse sits at the same 80,55 spot that was clicked; without the click, hovering
        // there shows the tile's tooltip instead of the panel.
        game.mc.screen.render(g, 80, 55, 0);
        List<String> out = new ArrayList<>();
        // Only text drawn above y 200 is kept, and each tooltip becomes one line with its rows
        // joined by " / ".
        g.texts().stream().filter(t -> t.y() < 200).forEach(t -> out.add(t.text()));
        g.tooltips().forEach(t -> out.add("[tooltip] " + String.join(" / ", t)));
        game.line("close");
        return out;
    }

    private static SkillTreeSource.Tree tree(int level) {
        // There are milestones at levels 10 and 50 and one Yield stat running from 1 to 3 with the
        // format "%.1fx".
        return new SkillTreeSource.Tree(level, List.of(
                new SkillTreeSource.Milestone(10, "Harvester", "minecraft:wheat", List.of(
                        new SkillTreeSource.Unlock("minecraft:wheat", "Big fields", ""))),
                new SkillTreeSource.Milestone(50, "Grand farmer", "", List.of())),
                List.of(new SkillTreeSource.Stat("Yield", "More crops", 1, 3, "%.1fx", 5)));
    }

    @Test
    void aTreeMergesIntoZenteTrasAndItsLevelRulesTheScreen() {
        // At level 42 the level-10 Harvester milestone shows as Unlocked and the level-50 one as
        // Locked, since 42 falls between them.
        farmer = tree(42);
        assertEquals(List.of("Villager", "Farmer", "42", "Farmer", "Experience: level 42",
                "Level 42", "Apprentice", "Unlocked", "Harvester (Journeyman)", "Unlocked",
                "Master", "Unlocked", "Grand farmer", "Locked", "Work speed", "184%", "Yield",
                "1.8x"), panel("FARMER", true));
        assertEquals(List.of("Villager", "Farmer", "42", "[tooltip] Farmer / Level 42"),
                panel("FARMER", false));
    }

    @Test
    void noLevelKeepsZenteTrasAStatShowsFromItsLevelAndAThrowingSourceIsSkipped() {
        // A level of -1 leaves the screen on ZenteTra's own level 1; "Later" starts at level 5 and
        // so shows "from level 5", and "Odd" shows its 7 through "%d".
        cook = new SkillTreeSource.Tree(-1, List.of(), List.of(
                new SkillTreeSource.Stat("Later", "", 0, 1, "%.1f", 5),
                new SkillTreeSource.Stat("Odd", "", 7, 9, "%d", 0)));
        List<String> host = List.of("Villager", "Cook", "1", "Cook", "Experience: level 1",
                "Level 1", "Apprentice", "Unlocked", "Journeyman", "Locked", "Master", "Locked",
                "Work speed", "102%", "Later", "from level 5", "Odd", "7");
        assertEquals(host, panel("COOK", true));
        assertEquals(host.stream().map(s -> s.replace("Cook", "Builder")).toList(),
                panel("BUILDER", true));
    }
}
