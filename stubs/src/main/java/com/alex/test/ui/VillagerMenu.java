/*
 * Stand-in for ZenteTra's VillagerMenu (com.alex.test.ui): view slots over a villager's
 * inventory and, for guard-like jobs, its armour; its diary lines. Written from the mod's calls
 * and its mixins.
 */
package com.alex.test.ui;

import com.alex.test.entity.NpcEntity;
import com.alex.test.entity.inventory.InventoryManager;
import com.alex.test.entity.inventory.VillagerInventoryContainer;
import com.alex.test.village.VillageManager;
import com.alex.test.village.VillageManagerRegistry;
import com.alex.test.village.VillagerModel;
import com.alex.test.village.claims.ClaimRank;
import com.alex.test.village.villagers.core.Profession;
import com.alex.test.village.villagers.core.ProfessionSkill;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** The menu behind the villager screen. */
public class VillagerMenu extends AbstractContainerMenu {

    public static final MenuType<VillagerMenu> TYPE = new MenuType<>("zentetra:villager");
    private static final EquipmentSlot[] ARMOUR = {
        EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    private final NpcEntity villager;
    private final boolean professionReplacement;
    private final boolean settingsAccess;

    /** A player's view of a villager; a profession replacement view is read-only. */
    public VillagerMenu(int containerId, NpcEntity villager, Player player,
                        boolean professionReplacement) {
        super(TYPE, containerId);
        this.villager = villager;
        this.professionReplacement = professionReplacement;
        this.settingsAccess = mayEditSettings(player, villager);
        addInventoryViewSlots(villager.getInventory());
    }

    /** Operators, and in a claimed village only its owner and officers, edit settings. */
    public static boolean mayEditSettings(Player player, NpcEntity villager) {
        if (player.hasPermissions(2)) return true;
        if (!(villager.level() instanceof ServerLevel level)) return false;
        VillageManager v = VillageManagerRegistry.get(level.getServer())
                .findVillageAt(level, villager.blockPosition());
        if (v == null || !v.claim().hasOwner()) return true;
        ClaimRank r = v.claim().rankOf(player.getUUID());
        return r == ClaimRank.OWNER || r == ClaimRank.OFFICER;
    }

    /** 27 view-only inventory slots, then the armour column at x 273 for guard-like jobs. */
    private void addInventoryViewSlots(InventoryManager inventory) {
        Container inv = new VillagerInventoryContainer(inventory);
        for (int i = 0; i < InventoryManager.SIZE; i++) {
            addSlot(new ViewSlot(inv, i, 8 + (i % 9) * 18, 126 + (i / 9) * 18));
        }
        Profession profession = villager.getProfession();
        if (!profession.isGuardLike()) return;
        Container armour = new Container() {
            @Override
            public int getContainerSize() {
                return ARMOUR.length;
            }

            @Override
            public ItemStack getItem(int slot) {
                return villager.getItemBySlot(ARMOUR[slot]);
            }

            @Override
            public void setItem(int slot, ItemStack stack) {
                villager.setItemSlot(ARMOUR[slot], stack);
            }
        };
        for (int i = 0; i < ARMOUR.length; i++) addSlot(new Slot(armour, i, 273, 46 + i * 18));
    }

    @Override
    public void clicked(int slotId, int button, ClickType type, Player player) {
        if (!professionReplacement) super.clicked(slotId, button, type, player);
    }

    /** Shift-click moves the stack to the player's inventory if it fits. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack stack = slots.get(index).getItem();
        if (stack.isEmpty() || !player.getInventory().add(stack.copy())) return ItemStack.EMPTY;
        slots.get(index).set(ItemStack.EMPTY);
        return stack;
    }

    /** The villager's entity id. */
    public int getVillagerId() {
        return villager.getId();
    }

    public Profession getProfession() {
        return villager.getProfession();
    }

    public List<ProfessionSkill> getProfessionSkills() {
        return villager.getProfessionSkills();
    }

    /** The job with the highest level (the first of equals), or null. */
    public Profession getFavouriteJob() {
        ProfessionSkill best = null;
        for (ProfessionSkill s : villager.getProfessionSkills()) {
            if (best == null || s.level() > best.level()) best = s;
        }
        return best == null ? null : best.profession();
    }

    public boolean isProfessionReplacement() {
        return professionReplacement;
    }

    public boolean canAccessSettings() {
        return settingsAccess;
    }

    /** The villager's diary lines in its village, oldest first; none outside a village. */
    public List<String> diaryLines() {
        if (!(villager.level() instanceof ServerLevel level)) return List.of();
        VillageManager v = VillageManagerRegistry.get(level.getServer())
                .findVillageAt(level, villager.blockPosition());
        VillagerModel m = v == null ? null : v.getModel(villager.getNpcId());
        return m == null ? List.of() : m.brain().diary().lines;
    }

    /** Who holds the villager's settings open (brain data "settings_lock"), or null. */
    public String settingsLockedBy() {
        String who = villager.getBrainData().getString("settings_lock");
        return who.isEmpty() ? null : who;
    }

    /** A slot that shows the villager's item: nothing is picked up or placed. */
    private static final class ViewSlot extends Slot {
        ViewSlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override
        public boolean mayPickup(Player player) {
            return false;
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return false;
        }
    }
}
