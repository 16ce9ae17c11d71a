/*
 * Stand-in for ZenteTra's SkillProgressionPanel (com.alex.test.ui.screen): the Professions panel
 * for one job. Written from the mod's calls (fields and profession() read by reflection) and the
 * mixin on rows.
 */
package com.alex.test.ui.screen;

import com.alex.test.village.villagers.core.Profession;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/** One job's skill tree as rows, at the villager's level. */
public class SkillProgressionPanel {

    public record Row(String title, String from, String value, int valueColor,
                      String description) {
    }

    final int x;
    final int y;
    final int width;
    final int panelHeight;
    private final Profession job;
    private final SkillProgression tree;
    /** The villager's level in the job; the screen sets it before drawing. */
    int level;

    public SkillProgressionPanel(Profession job, int x, int y, int width, int panelHeight) {
        this.job = job;
        this.tree = SkillProgression.of(job);
        this.x = x;
        this.y = y;
        this.width = width;
        this.panelHeight = panelHeight;
    }

    Profession profession() {
        return job;
    }

    /** Rows from firstRow: experience, milestones, then stats. */
    List<Row> rows(int firstRow, int rowCount) {
        List<Row> all = new ArrayList<>();
        all.add(new Row("Experience: level " + level, "", Math.min(100, level) + "%", 0xFFFFFF,
                "Work earns experience"));
        for (SkillProgression.Milestone m : tree.milestones()) {
            boolean reached = level >= m.level();
            all.add(new Row(m.title(), "Level " + m.level(), reached ? "Unlocked" : "Locked",
                    reached ? 0x55FF55 : 0xAAAAAA, String.join(", ",
                            m.unlocks().stream().map(SkillProgression.Unlock::title).toList())));
        }
        for (SkillProgression.Stat s : tree.stats().apply(level)) {
            all.add(new Row(s.label(), "", s.value(), 0xFFFFFF, s.description()));
        }
        int first = Math.min(firstRow, all.size());
        return new ArrayList<>(all.subList(first, Math.min(all.size(), first + rowCount)));
    }

    void render(GuiGraphics g, Font font) {
        g.fill(x, y, x + width, y + panelHeight, 0xF0202020);
        g.drawString(font, job.displayName(), x + 4, y + 4, 0xFFE0B040, false);
        int at = y + 15;
        for (Row r : rows(0, (panelHeight - 19) / 11)) {
            g.drawString(font, r.title(), x + 4, at, 0xFFFFFFFF, false);
            g.drawString(font, r.value(), x + width - 4 - font.width(r.value()), at,
                    0xFF000000 | r.valueColor(), false);
            at += 11;
        }
    }

    boolean isInside(double mx, double my) {
        return mx >= x && mx < x + width && my >= y && my < y + panelHeight;
    }
}
