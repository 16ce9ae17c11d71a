/*
 * Stand-in for ZenteTra's GenericSettingsScreen (com.alex.test.ui.screen): a villager's job
 * settings page from its SettingsSchema; the Tradesman page lays out five rows. Written from the
 * mod's calls and its mixin (rows 5, info top 92, height 252).
 */
package com.alex.test.ui.screen;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.villagers.core.Profession;
import com.alex.test.village.villagers.settings.ProfessionSettings;
import com.alex.test.village.villagers.settings.SettingsSchema;
import com.alex.test.village.villagers.settings.SettingsSchemaRegistry;
import com.alex.test.village.villagers.tradesman.settings.TradesmanSettingsSchema;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** The settings page of villager villagerId (entity id) for a job. */
public class GenericSettingsScreen extends Screen {

    private static final int W = 280;
    private static final int ROW_H = 23;

    private final int villagerId;
    private final SettingsSchema schema;
    private int left;
    private int top;
    /** The Tradesman row whose description shows. */
    private int selected;

    public GenericSettingsScreen(int villagerId, Profession job) {
        super(Component.literal(job.displayName() + " settings"));
        this.villagerId = villagerId;
        this.schema = job == Profession.TRADESMAN ? TradesmanSettingsSchema.SCHEMA
                : SettingsSchemaRegistry.forProfession(job).orElse(null);
    }

    private boolean tradesman() {
        return schema == TradesmanSettingsSchema.SCHEMA;
    }

    @Override
    protected void init() {
        left = (width - W) / 2;
        top = Math.max(0, (height - (tradesman() ? tradesmanHeight() : 200)) / 2);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        g.drawString(font, title, left + 8, top + 6, 0xFFFFFFFF, false);
        if (tradesman()) {
            renderTradesman(g, mouseX, mouseY);
        } else if (schema != null) {
            int y = top + 24;
            for (SettingsSchema.Section s : schema.sections()) {
                g.drawString(font, s.title(), left + 8, y, 0xFFE0B040, false);
                for (SettingsSchema.Row r : s.rows()) drawRow(g, r, y += 12);
                y += 12;
            }
        }
    }

    /** Rows in the left column, the selected row's description at the right. */
    private void renderTradesman(GuiGraphics g, int mouseX, int mouseY) {
        g.fill(left, top, left + W, top + 252, 0xF0303030);
        for (int i = 0; i < 5; i++) {
            SettingsSchema.Row r = row(tradesmanSection(i), tradesmanLineIndex(i));
            if (r != null) drawRow(g, r, top + 24 + i * ROW_H);
        }
        g.drawString(font, tradesmanDescription(selected), left + 160, top + 92, 0xFFAAAAAA,
                false);
    }

    private int tradesmanRowAt(double mouseX, double mouseY) {
        for (int i = 0; i < 5; i++) {
            int y = top + 24 + i * ROW_H;
            if (mouseX >= left && mouseX < left + 150 && mouseY >= y && mouseY < y + ROW_H) {
                return i;
            }
        }
        return -1;
    }

    private int tradesmanHeight() {
        return 252;
    }

    /** The section of the Tradesman page's row, counting rows through the sections; -1. */
    private static int tradesmanSection(int row) {
        List<SettingsSchema.Section> sections = TradesmanSettingsSchema.SCHEMA.sections();
        for (int s = 0; s < sections.size(); row -= sections.get(s++).rows().size()) {
            if (row < sections.get(s).rows().size()) return s;
        }
        return -1;
    }

    /** The row's line within its section; -1. */
    private static int tradesmanLineIndex(int row) {
        for (SettingsSchema.Section s : TradesmanSettingsSchema.SCHEMA.sections()) {
            if (row < s.rows().size()) return row;
            row -= s.rows().size();
        }
        return -1;
    }

    private static String tradesmanDescription(int row) {
        SettingsSchema.Row r = row(tradesmanSection(row), tradesmanLineIndex(row));
        return r == null || r.description() == null ? "" : r.description();
    }

    private static SettingsSchema.Row row(int section, int line) {
        List<SettingsSchema.Section> sections = TradesmanSettingsSchema.SCHEMA.sections();
        if (section < 0 || section >= sections.size()) return null;
        List<SettingsSchema.Row> rows = sections.get(section).rows();
        return line < 0 || line >= rows.size() ? null : rows.get(line);
    }

    /** A row's label and the villager's value. */
    private void drawRow(GuiGraphics g, SettingsSchema.Row r, int y) {
        g.drawString(font, r.label(), left + 8, y, 0xFFFFFFFF, false);
        String v = "?";
        if (minecraft.level != null
                && minecraft.level.getEntity(villagerId) instanceof NpcEntity n) {
            int i = ProfessionSettings.of(n, schema).getInt(r.settingId());
            v = switch (r.kind()) {
                case TOGGLE -> i != 0 ? "On" : "Off";
                case CHOICE -> i >= 0 && i < r.tierNames().size() ? r.tierNames().get(i) : "?";
                default -> String.valueOf(i);
            };
        }
        g.drawString(font, v, left + 110, y, 0xFF55FF55, false);
    }

    /** A click on a Tradesman row selects it. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int row = tradesman() ? tradesmanRowAt(mouseX, mouseY) : -1;
        if (row < 0) return super.mouseClicked(mouseX, mouseY, button);
        selected = row;
        return true;
    }
}
