/*
 * Stand-in for ZenteTra's MayorStatsMenu (com.alex.test.ui): the Mayor screen's menu, holding
 * what the server sends when it opens (offers, villagers, buildings). Written from the mod's
 * calls.
 */
package com.alex.test.ui;

import com.alex.test.entity.NpcEntity;
import com.alex.test.town.BuildingInstanceEntry;
import com.alex.test.town.MayorShop;
import com.alex.test.town.TradeOfferEntry;
import com.alex.test.town.VillagerStatsEntry;
import com.alex.test.village.VillageManager;
import com.alex.test.village.VillagerModel;
import com.alex.test.village.building.Building;
import com.alex.test.village.names.VillageNames;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/**
 * The Mayor's data for a village. The Town Hall level is the number of buildings; wellbeing is
 * the mean of health and food.
 */
public class MayorStatsMenu extends AbstractContainerMenu {

    public static final MenuType<MayorStatsMenu> TYPE = new MenuType<>("zentetra:mayor");

    private final UUID villageId;
    private final String villageName;
    private final List<TradeOfferEntry> offers;
    private final List<VillagerStatsEntry> villagers = new ArrayList<>();
    private final List<BuildingInstanceEntry> buildings = new ArrayList<>();

    public MayorStatsMenu(int containerId, VillageManager village, Player player) {
        super(TYPE, containerId);
        villageId = village.getVillageId();
        villageName = VillageNames.plain(village, VillageNames.Form.TITLE);
        offers = List.copyOf(MayorShop.offers(village, village.getBuildings().size(), player));
        for (VillagerModel m : village.getVillagers()) {
            NpcEntity npc = m.puppet();
            int health = npc == null ? -1 : Math.round(100 * npc.getHealth() / npc.getMaxHealth());
            int food = m.brain().needs().hunger() * 5;
            villagers.add(new VillagerStatsEntry(m.name(),
                    npc == null ? "" : npc.getProfession().displayName(),
                    health < 0 ? -1 : (health + food) / 2, health, food));
        }
        for (Building b : village.getBuildings()) {
            buildings.add(new BuildingInstanceEntry(b.getId(), b.getDisplayName()));
        }
    }

    public UUID villageId() {
        return villageId;
    }

    /** The village's name; "" when it has none. */
    public String villageName() {
        return villageName;
    }

    public List<TradeOfferEntry> offers() {
        return offers;
    }

    public List<VillagerStatsEntry> villagers() {
        return villagers;
    }

    public List<BuildingInstanceEntry> buildings() {
        return buildings;
    }
}
