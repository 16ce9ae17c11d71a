/*
 * Stand-in for ZenteTra's VillageOverviewParts (com.alex.test.client): parts other mods add to
 * the Mayor's Overview page. Written from the mod's calls; MayorStatsScreen draws them.
 */
package com.alex.test.client;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Extra parts of the Mayor's Overview page. */
public final class VillageOverviewParts {

    public interface Card {
        boolean shown(UUID villageId);

        Component label();

        Component value(UUID villageId);

        List<Component> tooltip(UUID villageId);

        void click(Screen mayorScreen, UUID villageId);
    }

    public interface CustomiseSection {
        int height(UUID villageId, int width);

        void render(GuiGraphics g, UUID villageId, int x, int y, int width, int mouseX, int mouseY);

        boolean mouseClicked(UUID villageId, double mouseX, double mouseY, int x, int y, int width);

        boolean wantsKeys();

        boolean keyPressed(int keyCode, int scanCode, int modifiers);

        boolean charTyped(char typed, int modifiers);

        void opened(UUID villageId);

        void closed();
    }

    private static final int CARD_W = 90;
    private static final int CARD_H = 22;

    private static final List<Function<UUID, Component>> HEADER_LINES = new ArrayList<>();
    private static final List<Card> CARDS = new ArrayList<>();
    private static final List<CustomiseSection> SECTIONS = new ArrayList<>();
    /** The cards and sections drawn last: {part, x, y, width}. */
    private static final List<Object[]> DRAWN = new ArrayList<>();

    private VillageOverviewParts() {
    }

    /** A line under the village's name; null for none. */
    public static void addHeaderLine(Function<UUID, Component> line) {
        HEADER_LINES.add(line);
    }

    public static void addCard(Card card) {
        CARDS.add(card);
    }

    public static void addCustomiseSection(CustomiseSection section) {
        SECTIONS.add(section);
    }

    public static void opened(UUID villageId) {
        SECTIONS.forEach(s -> s.opened(villageId));
    }

    public static void closed() {
        SECTIONS.forEach(CustomiseSection::closed);
    }

    /** Header lines, then the shown cards in a row, then the sections. */
    public static void render(GuiGraphics g, Font font, UUID villageId, int x, int y, int width,
                              int mouseX, int mouseY) {
        DRAWN.clear();
        for (Function<UUID, Component> line : HEADER_LINES) {
            Component c = line.apply(villageId);
            if (c == null) continue;
            g.drawString(font, c, x, y, 0xFFE6D49A, false);
            y += 11;
        }
        int cx = x;
        for (Card c : CARDS) {
            if (!c.shown(villageId)) continue;
            g.fill(cx, y, cx + CARD_W, y + CARD_H, 0xFF2A2A2A);
            g.drawString(font, c.label(), cx + 3, y + 2, 0xFFFFFFFF, false);
            g.drawString(font, c.value(villageId), cx + 3, y + 12, 0xFFAAAAAA, false);
            if (mouseX >= cx && mouseX < cx + CARD_W && mouseY >= y && mouseY < y + CARD_H) {
                g.renderComponentTooltip(font, c.tooltip(villageId), mouseX, mouseY);
            }
            DRAWN.add(new Object[] {c, cx, y, CARD_W});
            cx += CARD_W + 4;
        }
        y += CARD_H + 6;
        for (CustomiseSection s : SECTIONS) {
            s.render(g, villageId, x, y, width, mouseX, mouseY);
            DRAWN.add(new Object[] {s, x, y, width});
            y += s.height(villageId, width) + 4;
        }
    }

    public static boolean mouseClicked(Screen screen, UUID villageId, double mouseX,
                                       double mouseY) {
        for (Object[] d : List.copyOf(DRAWN)) {
            int x = (int) d[1];
            int y = (int) d[2];
            int w = (int) d[3];
            if (d[0] instanceof Card c) {
                if (mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + CARD_H) {
                    c.click(screen, villageId);
                    return true;
                }
            } else if (((CustomiseSection) d[0]).mouseClicked(villageId, mouseX, mouseY, x, y, w)) {
                return true;
            }
        }
        return false;
    }

    /** Keys go to the first section that wants them. */
    public static boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        for (CustomiseSection s : SECTIONS) {
            if (s.wantsKeys()) return s.keyPressed(keyCode, scanCode, modifiers);
        }
        return false;
    }

    public static boolean charTyped(char typed, int modifiers) {
        for (CustomiseSection s : SECTIONS) {
            if (s.wantsKeys()) return s.charTyped(typed, modifiers);
        }
        return false;
    }
}
