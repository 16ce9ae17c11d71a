/*
 * Stand-in for ZenteTra's VillagerScreen (com.alex.test.ui.screen): job tiles, the villager's
 * last diary lines, and the Professions panel a tile opens. Written from the mod's calls and its
 * mixins.
 */
package com.alex.test.ui.screen;

import com.alex.test.ui.VillagerMenu;
import com.alex.test.village.villagers.core.Profession;
import com.alex.test.village.villagers.core.ProfessionSkill;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** ZenteTra's villager screen. */
public class VillagerScreen extends AbstractContainerScreen<VillagerMenu> {

    /** The 2 x 2 grid of job tiles, inside the frame. */
    private static final int SKILL_X = 8;
    private static final int SKILL_Y = 30;
    private static final int SKILL_SIZE = 20;
    private static final int SKILL_GAP = 2;
    /** The diary's last lines, under the job tiles. */
    private static final int DIARY_Y = 84;
    private static final int DIARY_LINES = 3;

    /** The open Professions panel, or null while closed. */
    private SkillProgressionPanel progression;

    public VillagerScreen(VillagerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        imageWidth = 296;
        imageHeight = 200;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        g.drawString(font, menu.getProfession().displayName(), leftPos + 8, topPos + 18,
                0xFF404040, false);
        drawSkillGrid(g, mouseX, mouseY);
        if (guardProfile()) {
            g.drawString(font, "Armour", leftPos + 262, topPos + 34, 0xFF404040, false);
        }
        if (progression != null) {
            drawProfessionChoice(g, mouseX, mouseY);
        } else {
            drawDiary(g);
            renderInformationTooltip(g, mouseX, mouseY);
        }
    }

    /** The villager's last diary lines. */
    private void drawDiary(GuiGraphics g) {
        List<String> lines = menu.diaryLines();
        List<String> last = lines.subList(Math.max(0, lines.size() - DIARY_LINES), lines.size());
        for (int i = 0; i < last.size(); i++) {
            g.drawString(font, last.get(i), leftPos + 8, topPos + DIARY_Y + i * 10, 0xFF404040,
                    false);
        }
    }

    /** The armour column shows for guard-like jobs. */
    private boolean guardProfile() {
        Profession p = menu.getProfession();
        return p.isGuardLike();
    }

    /** The first four job tiles, with the villager's level in each. */
    private void drawSkillGrid(GuiGraphics g, int mouseX, int mouseY) {
        List<ProfessionSkill> skills = menu.getProfessionSkills();
        for (int i = 0; i < skills.size() && i < 4; i++) {
            int tx = tileX(i);
            int ty = tileY(i);
            g.fill(tx, ty, tx + SKILL_SIZE, ty + SKILL_SIZE, 0xFF8B8B8B);
            g.drawString(font, String.valueOf(skills.get(i).level()), tx + 2, ty + 6,
                    0xFFFFFFFF, false);
        }
    }

    /** The open panel, and the villager's other jobs on one line above it. */
    private void drawProfessionChoice(GuiGraphics g, int mouseX, int mouseY) {
        progression.level = progressionLevel();
        progression.render(g, font);
        StringBuilder others = new StringBuilder("Also:");
        for (ProfessionSkill s : menu.getProfessionSkills()) {
            if (s.profession() == progression.profession()) continue;
            others.append(' ').append(s.profession().displayName()).append(' ').append(s.level());
        }
        if (others.length() > 5) {
            g.drawString(font, others.toString(), progression.x, progression.y - 10, 0xFFAAAAAA,
                    false);
        }
    }

    /** The hovered tile's job and level. */
    private void renderInformationTooltip(GuiGraphics g, int mouseX, int mouseY) {
        int i = tileAt(mouseX, mouseY);
        if (i < 0) return;
        ProfessionSkill s = menu.getProfessionSkills().get(i);
        g.renderComponentTooltip(font, List.of(Component.literal(s.profession().displayName()),
                Component.literal("Level " + s.level())), mouseX, mouseY);
    }

    /** The villager's level in the panel's job; 0 when none. */
    private int progressionLevel() {
        if (progression == null) return 0;
        for (ProfessionSkill s : menu.getProfessionSkills()) {
            if (s.profession() == progression.profession()) return s.level();
        }
        return 0;
    }

    /** A tile opens its job's panel; a click beside an open panel closes it. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (progression != null) {
            if (!progression.isInside(mouseX, mouseY)) progression = null;
            return true;
        }
        int i = tileAt(mouseX, mouseY);
        if (button == 0 && i >= 0) {
            Profession job = menu.getProfessionSkills().get(i).profession();
            progression = new SkillProgressionPanel(job, leftPos + 60, topPos + 20, 190, 100);
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private int tileX(int i) {
        return leftPos + SKILL_X + (i % 2) * (SKILL_SIZE + SKILL_GAP);
    }

    private int tileY(int i) {
        return topPos + SKILL_Y + (i / 2) * (SKILL_SIZE + SKILL_GAP);
    }

    private int tileAt(double mx, double my) {
        int n = Math.min(4, menu.getProfessionSkills().size());
        for (int i = 0; i < n; i++) {
            if (mx >= tileX(i) && mx < tileX(i) + SKILL_SIZE
                    && my >= tileY(i) && my < tileY(i) + SKILL_SIZE) {
                return i;
            }
        }
        return -1;
    }
}
