/*
 * Issue 7, job 4: the Builder's clipboard.
 */
package net.zentetra.menuexpander.villager;

import static net.zentetra.menuexpander.villager.PresetsTest.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.claims.ClaimRank;
import com.alex.test.village.tokens.VillageItemOwnership;
import com.alex.test.village.villagers.builder.project.BuildProjects;
import com.alex.test.village.villagers.builder.project.GivenBlocks;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.zentetra.menuexpander.client.ClipboardScreen;

import org.junit.jupiter.api.Test;

import standin.Launcher;

/**
 * Integration tests for the clipboard item handed out at the Builder's desk and for the screen it
 * opens. desk empties the first inventory slot, where the clipboard lands, and clicks through the
 * desk. The tests then use the clipboard and read the printed rows, which flat joins into one
 * string. The middle test sets up a build order, stocks and given blocks to trace the placed, held
 * and missing counts. The last test edits the item's custom data and the village claim to reach
 * its refusal messages, and finally blocks put claims, chest, builder and slot back.
 */
class ClipboardTest {
    private final Launcher game = Launcher.get();

    /** Opens the Builder's desk with an empty hand and plays the lines. */
    private List<String> desk(String... lines) {
        // Slot 0 must start empty, because the tests read the new clipboard from it.
        game.player.getInventory().items.set(0, ItemStack.EMPTY);
        List<String> out = game.line("open desk");
        for (String l : lines) out = game.line(l);
        return out;
    }

    private NpcEntity builder() {
        // The villager whose job the first test switches from builder to farmer and back.
        return game.villagers.get(3);
    }

    private static void flat(List<String> out, String text) {
        // Stripped lines are joined with | into a single entry, so a run of consecutive rows can
        // be matched as one string.
        has(List.of(String.join("|", out.stream().map(String::strip).toList())), text);
    }

    @Test
    void deskButtonGivesOneClipboardPerBuilder() {
        List<String> out = desk("click Builder's clipboard");
        has(out, "[chat] Here's Villager's clipboard. Right-click it anywhere");
        ItemStack paper = game.player.getInventory().items.get(0);
        assertEquals("Villager's clipboard", paper.getHoverName().getString());
        // A second click while that builder's clipboard is already held is refused.
        has(game.line("click Builder's clipboard"), "[chat] You already have Villager's clipboard.");
        String job = "/villager job " + builder().getUUID() + " ";
        // As a farmer the villager no longer counts as the Builder at the desk; finally puts the
        // job back even if the check fails.
        game.line(job + "farmer");
        try {
            has(game.line("click Builder's clipboard"), "[chat] Open the Builder's desk next to the Builder");
        } finally {
            game.line(job + "builder");
            game.line("close");
        }
    }

    @Test
    void theClipboardListsWhatTheBuildsStillNeedMostMissingFirstAndRefreshes() {
        var v = game.village.getVillageId();
        Map<Item, Integer> needs = new LinkedHashMap<>();
        Item[] items = {Items.OAK_PLANKS, Items.SPRUCE_PLANKS, Items.OAK_LOG, Items.CHEST, Items.HOPPER,
            Items.BELL, Items.EMERALD_BLOCK};
        // Oak planks need 64 (i = 0); i = 1 to 5 need 10 - i, so spruce 9, oak log 8, chest 7,
        // hopper 6 and bell 5; the emerald block needs 5.
        for (int i = 0; i < items.length; i++) needs.put(items[i], i == 0 ? 64 : i < 6 ? 10 - i : 5);
        BuildProjects.get(game.server).add(v, new BuildProjects.Order("House", "h1", needs));
        Container chest = (Container) game.server.overworld().getBlockEntity(new BlockPos(-14, 65, 2));
        // Oak planks on hand: 20 owned in Storage plus 10 carried by the builder make 30, and with
        // 30 given that is 60 against 64, so 4 are missing.
        chest.setItem(0, VillageItemOwnership.produce(new ItemStack(Items.OAK_PLANKS, 20), game.village));
        NpcEntity builder = builder();
        builder.getInventory().setSlot(0, new ItemStack(Items.OAK_PLANKS, 10));
        GivenBlocks.get(game.server).give(v, Items.OAK_PLANKS, 30);
        // Five given emerald blocks cover the whole need, so they count as ready and are left out
        // of the missing-only list.
        GivenBlocks.get(game.server).give(v, Items.EMERALD_BLOCK, 5);
        desk("click Builder's clipboard", "close");
        try {
            List<String> out = game.line("use");
            assertTrue(game.mc.screen instanceof ClipboardScreen);
            // The default view lists only missing items, most missing first, five rows at a time:
            // 6 rows, with Oak Planks (4 missing) last.
            flat(out, "Villager's clipboard: Alex's village|Build: House|Reading 1 blueprint..."
                    + "|to place|has|missing|Spruce Planks|9|0|9|Oak Log|8|0|8|Chest|7|0|7"
                    + "|Hopper|6|0|6|Bell|5|0|5|1–5 of 6 (scroll)");
            has(game.line("hover 100 90"), "[tooltip] Spruce Planks / 9 still to place / 0 in Storage");
            flat(game.line("scroll 100 90 -1"), "Bell|5|0|5|Oak Planks|64|60|4|2–6 of 6");
            has(game.line("hover 100 170"), "[tooltip] Oak Planks / 64 still to place"
                    + " / 30 in Storage or carried by Builders / 30 given by players / 4 missing");
            // The bell gift shows only once the screen refreshes: not after 35 ticks, but after
            // the 36th, when the bell's missing count drops from 5 to 4.
            GivenBlocks.get(game.server).give(v, Items.BELL, 1);
            flat(game.line("tick 35"), "Bell|5|0|5");
            flat(game.line("tick 1"), "Bell|5|1|4|Oak Planks|64|60|4|2–6 of 6");
            // The toggle is labelled Missing only; clicking it shows everything, which adds the
            // ready emerald block as a seventh row.
            flat(game.line("click Missing only"), "Everything|");
            flat(game.line("scroll 100 90 -2"), "Emerald Block|5|5|ready|3–7 of 7");
            game.line("click Everything");
            game.line("click Close");
            // After Close, no refresh brings the screen back within 40 ticks.
            game.line("tick 40");
            assertNull(game.mc.screen);
            // A second order with a 150-character name makes the title name 2 builds; has checks
            // only its start.
            BuildProjects.get(game.server).add(v, new BuildProjects.Order("Tower ".repeat(25), "t1",
                    Map.of(Items.BELL, 1)));
            has(game.line("use"), "2 builds: House, Tower Tower");
            assertTrue(game.mc.screen instanceof ClipboardScreen);
            game.line("click Close");
        } finally {
            // Clears the stock set up above, so later tests find the chest slot and the builder's
            // slot empty.
            chest.setItem(0, ItemStack.EMPTY);
            builder.getInventory().setSlot(0, ItemStack.EMPTY);
        }
    }

    @Test
    void theClipboardStaysShutForAGoneVillageOrAHostileReader() {
        desk("click Builder's clipboard", "close");
        ItemStack paper = game.player.getInventory().items.get(0);
        var claim = game.village.claim();
        // Another owner takes the claim and the player is ranked hostile, so using the clipboard
        // is refused.
        claim.claim(UUID.randomUUID(), "Bob");
        claim.setRank(game.player.getUUID(), ClaimRank.HOSTILE);
        try {
            has(game.line("use"), "[chat] You can't read this village's builds.");
            claim.claim(game.player.getUUID(), "Alex");
            // The tag is edited as a copy and written back with set; here the builder id is
            // replaced by a random one.
            CompoundTag tag = paper.get(DataComponents.CUSTOM_DATA).copyTag();
            tag.getCompound("zentetra_menu_expander_clipboard").putUUID("builder", UUID.randomUUID());
            paper.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
            has(game.line("use"), "This Builder no longer works here.");
            game.line("close");
            // The same tag, which already holds the random builder, now also gets a random village
            // id, which reads as a gone village and opens no screen.
            tag.getCompound("zentetra_menu_expander_clipboard").putUUID("village", UUID.randomUUID());
            paper.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
            has(game.line("use"), "[chat] That village is gone, so this clipboard is blank.");
            assertNull(game.mc.screen);
        } finally {
            // Gives the claim back and resets the rank and the slot even when a check fails.
            claim.claim(game.player.getUUID(), "Alex");
            claim.setRank(game.player.getUUID(), ClaimRank.VISITOR);
            game.player.getInventory().items.set(0, ItemStack.EMPTY);
        }
    }
}
