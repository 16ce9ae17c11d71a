/*
 * Issue 7, jobs 6-8: villager item drops, armour drops, and armour slots for every defender.
 */
package net.zentetra.menuexpander.villager;

import static net.zentetra.menuexpander.villager.PresetsTest.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.claims.ClaimRank;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.phys.AABB;
import net.zentetra.menuexpander.api.MenuExpanderApi;

import org.junit.jupiter.api.Test;

import standin.Launcher;

/**
 * Integration tests for making a villager drop items from its inventory screen and its armour
 * slots, and for which jobs get those armour slots. click switches one shared villager to a job by
 * command, opens its screen and clicks at a point relative to the screen's origin, sneaking for
 * shift-clicks. dropped collects the item entities around the villager, removes them and describes
 * each one. Tests check who may make the villager drop items by claim rank, village setting and
 * permission level, and each puts the villager's slots, the job, the claim and the player back in
 * finally.
 */
class DropsTest {
    private final Launcher game = Launcher.get();
    /**
     * One villager serves every test and its job is changed by command, so tests set it back to
     * cook.
     */
    private final NpcEntity cook = game.villagers.get(2);

    /** Opens the cook's screen as the given job and clicks menu-relative (x, y). */
    private List<String> click(String job, int x, int y, boolean shift) {
        // The job is set before the screen opens, so the screen that opens is the one for that
        // job.
        game.line("/villager job " + cook.getUUID() + " " + job);
        game.line("use " + job);
        var s = (AbstractContainerScreen<?>) game.mc.screen;
        if (shift) game.line("sneak on");
        List<String> out = game.line("click " + (s.getGuiLeft() + x) + " " + (s.getGuiTop() + y));
        // Sneak is always switched off afterwards, so the next click is a plain one unless shift
        // is asked for.
        game.line("sneak off");
        return out;
    }

    private List<ItemEntity> items() {
        // Item entities within 2 blocks of the villager's block.
        return game.server.overworld().getEntitiesOfClass(ItemEntity.class,
                new AABB(cook.blockPosition()).inflate(2));
    }

    /** The stacks lying around the cook, taken out of the world. */
    private List<String> dropped() {
        List<ItemEntity> items = items();
        items.forEach(ItemEntity::discard);
        // Each entry reads 'count name', with ' wrong' added unless the pickup delay is 20 and the
        // item sits 0.5 above the villager's feet; a correct 5-bread drop gives '5 Bread'.
        return items.stream().map(e -> e.getItem().getCount() + " "
                + e.getItem().getHoverName().getString()
                + (e.getPickUpDelay() == 20 && e.getY() == cook.getY() + 0.5 ? "" : " wrong")).toList();
    }

    @Test
    void shiftClickOrLeftPickupDropsTheStackAtTheVillagerTowardThePlayer() {
        cook.getInventory().setSlot(0, new ItemStack(Items.BREAD, 5));
        cook.getInventory().setSlot(10, new ItemStack(Items.COAL, 3));
        try {
            // A shift-click at (12, 130) empties slot 0 onto the ground, and the stack moves with
            // positive x and z and exactly 0.2 upward.
            click("cook", 12, 130, true);
            assertEquals(1, items().size());
            var v = items().get(0).getDeltaMovement();
            assertTrue(v.x > 0 && v.z > 0.15 && v.y == 0.2, v.toString());
            assertEquals(List.of("5 Bread"), dropped());
            // A plain click at (30, 148) picks up slot 10's coal, which is dropped as well.
            click("cook", 30, 148, false);
            assertEquals(List.of("3 Coal"), dropped());
            assertTrue(cook.getInventory().getSlot(0).isEmpty()
                    && cook.getInventory().getSlot(10).isEmpty());
            // None of it went into the player's inventory.
            assertTrue(game.player.getInventory().items.stream().noneMatch(s -> s.is(Items.BREAD)));
        } finally {
            game.line("close");
        }
    }

    @Test
    void ownersAndOperatorsMayDropOthersAsTheVillageToggleForTheirRankSays() {
        var claim = game.village.claim();
        UUID alex = game.player.getUUID();
        int level = game.player.permissionLevel;
        // A random owner takes the claim; at the player's visitor rank the shift-click is refused
        // and the bread stays.
        claim.claim(UUID.randomUUID(), "Bob");
        try {
            cook.getInventory().setSlot(0, new ItemStack(Items.BREAD, 1));
            has(click("cook", 12, 130, true), "[chat] You can't make this villager drop items here");
            assertEquals(List.of(), dropped());
            assertTrue(cook.getInventory().getSlot(0).is(Items.BREAD));
            // Officers may drop items with no setting needed.
            claim.setRank(alex, ClaimRank.OFFICER);
            cook.getInventory().setSlot(0, new ItemStack(Items.BREAD, 1));
            click("cook", 12, 130, false);
            assertEquals(List.of("1 Bread"), dropped());
            // Friends may not until the village's drop_friends setting is 1; until then the two
            // loaves stay put.
            claim.setRank(alex, ClaimRank.FRIEND);
            cook.getInventory().setSlot(0, new ItemStack(Items.BREAD, 2));
            click("cook", 12, 130, false);
            assertEquals(List.of(), dropped());
            assertEquals(2, cook.getInventory().getSlot(0).getCount());
            MenuExpanderApi.setVillage(game.server, game.village.getVillageId(),
                    "menuexpander.drop_friends", 1);
            cook.getInventory().setSlot(0, new ItemStack(Items.BREAD, 2));
            click("cook", 12, 130, false);
            assertEquals(List.of("2 Bread"), dropped());
            // Even a hostile player may drop items with permission level 2.
            claim.setRank(alex, ClaimRank.HOSTILE);
            game.player.permissionLevel = 2;
            cook.getInventory().setSlot(0, new ItemStack(Items.BREAD, 3));
            click("cook", 12, 130, false);
            assertEquals(List.of("3 Bread"), dropped());
        } finally {
            game.player.permissionLevel = level;
            claim.claim(alex, "Alex");
            claim.setRank(alex, ClaimRank.VISITOR);
            game.line("close");
        }
    }

    @Test
    void leftClickOnADefendersArmourSlotDropsThePieceUnlessCursed() {
        cook.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
        ItemStack boots = new ItemStack(Items.IRON_BOOTS);
        boots.enchant(Enchantments.BINDING_CURSE, 1);
        cook.setItemSlot(EquipmentSlot.FEET, boots);
        try {
            // (276, 50) is the head slot on the guard screen; the helmet is dropped and the slot
            // is emptied.
            click("guard", 276, 50, false);
            assertEquals(List.of("1 Iron Helmet"), dropped());
            assertTrue(cook.getItemBySlot(EquipmentSlot.HEAD).isEmpty());
            // The boots at (276, 104) carry Curse of Binding, so they stay on and the player is
            // told why.
            has(click("guard", 276, 104, false), "[chat] That piece has Curse of Binding");
            assertEquals(boots, cook.getItemBySlot(EquipmentSlot.FEET));
            cook.setItemSlot(EquipmentSlot.LEGS, new ItemStack(Items.IRON_LEGGINGS));
            // After the player moves to z 8, a click on the leggings slot drops nothing.
            game.line("tp 3.5 65 8");
            click("guard", 276, 86, false);
            assertEquals(List.of(), dropped());
        } finally {
            cook.setItemSlot(EquipmentSlot.LEGS, ItemStack.EMPTY);
            cook.setItemSlot(EquipmentSlot.FEET, ItemStack.EMPTY);
            game.line("tp 3.5 65 3.5");
            game.line("close");
            game.line("/villager job " + cook.getUUID() + " cook");
        }
    }

    @Test
    void everyDefenderGetsArmourSlotsAndThePanel() {
        try {
            for (String job : new String[] {"guard", "archer", "mage", "cleric", "cook"}) {
                List<String> out = click(job, 0, 0, false);
                boolean defender = !job.equals("cook");
                // Defenders have 4 slots more than the cook's 27, one per armour piece, and an
                // Armour panel.
                assertEquals(defender ? 31 : 27, game.player.containerMenu.slots.size(), job);
                assertEquals(defender, out.contains("  Armour"), job);
            }
        } finally {
            game.line("close");
            // Each pass of the loop changed the job, so it is set back to cook.
            game.line("/villager job " + cook.getUUID() + " cook");
        }
    }
}
