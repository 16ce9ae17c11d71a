/*
 * Stand-in for ZenteTra's MayorStatsScreen (com.alex.test.ui.screen.mayor): the Mayor's pages.
 * Written from the mod's calls (info, its members and page() read by reflection) and mixins.
 */
package com.alex.test.ui.screen.mayor;

import com.alex.test.client.VillageOverviewParts;
import com.alex.test.town.BuildingInstanceEntry;
import com.alex.test.town.VillagerStatsEntry;
import com.alex.test.ui.MayorStatsMenu;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** ZenteTra's Mayor screen; a tab button per page. */
public class MayorStatsScreen extends AbstractContainerScreen<MayorStatsMenu> {

    enum Page { OVERVIEW, BUILDINGS, VILLAGERS, PROFESSIONS, MINER, SHOP }

    private static final int TAB_W = 70;
    private static final int ROW_H = 12;

    private Page page = Page.OVERVIEW;
    /** The Buildings page state, made by the first init. */
    private Info info;
    private VillagersPage villagers;
    private ShopTab shop;

    public MayorStatsScreen(MayorStatsMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        imageWidth = 320;
        imageHeight = 200;
    }

    @Override
    protected void init() {
        super.init();
        if (info == null) {
            info = new Info(new BuildingsPage(menu.buildings()));
            VillageOverviewParts.opened(menu.villageId());
        }
        int right = leftPos + TAB_W + 8;
        villagers = new VillagersPage(menu.villagers(), right, topPos + 20, 200, 170);
        shop = new ShopTab(menu.villageId(), menu.offers(), right, topPos + 20);
        Page[] pages = Page.values();
        for (int i = 0; i < pages.length; i++) {
            Page p = pages[i];
            addRenderableWidget(Button.builder(Component.literal(label(p)), b -> show(p))
                    .bounds(leftPos + 4, topPos + 20 + i * 16, TAB_W, 14).build());
        }
    }

    private static String label(Page p) {
        String n = p.name().toLowerCase(Locale.ROOT);
        return Character.toUpperCase(n.charAt(0)) + n.substring(1);
    }

    private void show(Page p) {
        page = p;
        info.detail = false;
    }

    private Page page() {
        return page;
    }

    /** The Wiki link's x, at the frame's top right. */
    private int wikiButtonX() {
        return leftPos + imageWidth - 40;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        g.drawString(font, "Wiki", wikiButtonX(), topPos + 6, 0xFF4060A0, false);
        int x = leftPos + TAB_W + 8;
        int y = topPos + 20;
        switch (page()) {
            case OVERVIEW -> {
                String name = menu.villageName().isEmpty() ? "Village" : menu.villageName();
                g.drawString(font, name, x, y, 0xFFFFFFFF, false);
                VillageOverviewParts.render(g, font, menu.villageId(), x, y + 12,
                        imageWidth - TAB_W - 12, mouseX, mouseY);
            }
            case BUILDINGS -> {
                List<BuildingInstanceEntry> list = info.buildings.instances();
                for (int i = 0; i < list.size(); i++) {
                    boolean sel = i == info.buildings.selected && info.detail;
                    g.drawString(font, (sel ? "> " : "") + list.get(i).name(), x,
                            y + i * ROW_H, 0xFFFFFFFF, false);
                }
            }
            case VILLAGERS -> villagers.renderList(g, mouseX, mouseY);
            case SHOP -> shop.render(g, mouseX, mouseY);
            default -> {
                for (VillagerStatsEntry v : menu.villagers()) {
                    g.drawString(font, v.job() + ": " + v.name(), x, y, 0xFFFFFFFF, false);
                    y += ROW_H;
                }
            }
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        int x = leftPos + TAB_W + 8;
        int y = topPos + 20;
        return switch (page()) {
            case OVERVIEW -> VillageOverviewParts.mouseClicked(this, menu.villageId(), mouseX,
                    mouseY);
            case SHOP -> shop.clickCards(mouseX, mouseY);
            case BUILDINGS -> {
                int i = (int) Math.floor((mouseY - y) / ROW_H);
                boolean hit = mouseX >= x && i >= 0 && i < info.buildings.instances().size();
                if (hit) {
                    info.buildings.selected = i;
                    info.detail = true;
                }
                yield hit;
            }
            default -> false;
        };
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (page() == Page.VILLAGERS) {
            villagers.scrolled(scrollY);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return page() == Page.OVERVIEW && VillageOverviewParts.keyPressed(keyCode, scanCode,
                modifiers) || super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char typed, int modifiers) {
        return page() == Page.OVERVIEW && VillageOverviewParts.charTyped(typed, modifiers)
                || super.charTyped(typed, modifiers);
    }

    @Override
    public void removed() {
        super.removed();
        VillageOverviewParts.closed();
    }

    /** The Buildings page and whether a building's detail is open. */
    private static final class Info {
        private final BuildingsPage buildings;
        private boolean detail;

        Info(BuildingsPage buildings) {
            this.buildings = buildings;
        }

        private boolean buildingDetailShown() {
            return detail;
        }

        private BuildingsPage buildings() {
            return buildings;
        }
    }

    private static final class BuildingsPage {
        private final List<BuildingInstanceEntry> instances;
        private int selected = -1;

        BuildingsPage(List<BuildingInstanceEntry> instances) {
            this.instances = instances;
        }

        private int selected() {
            return selected;
        }

        private List<BuildingInstanceEntry> instances() {
            return instances;
        }
    }
}
