/*
 * Issue 7, jobs 1-3: the preset panel, its actions and automatic presets.
 */
package net.zentetra.menuexpander.villager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alex.test.entity.NpcEntity;
import com.alex.test.ui.FarmerSettingsMenu;
import com.alex.test.ui.screen.FarmerSettingsScreen;
import com.alex.test.ui.screen.VillagerScreen;
import com.alex.test.village.claims.ClaimRank;
import com.alex.test.village.villagers.core.Profession;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.neoforged.neoforge.network.PacketDistributor;
import net.zentetra.menuexpander.client.PresetScreen;
import net.zentetra.menuexpander.preset.Presets;

import org.junit.jupiter.api.Test;

import standin.Launcher;

/**
 * Tests the preset panel opened from a villager screen: who may open and use it, what Save, Give,
 * New Farmers and Forget change, and the automatic preset for new job holders.
 */
class PresetsTest {
    private final Launcher game = Launcher.get();

    /**
     * Passes when any output line contains the text. On failure the message shows every line.
     * PlacementTest uses it too.
     */
    static void has(List<String> out, String text) {
        assertTrue(out.stream().anyMatch(s -> s.contains(text)), text + " in\n" + String.join("\n", out));
    }

    /**
     * Takes the first villager in the game with that job and throws if none has it.
     */
    private NpcEntity npc(Profession job) {
        return game.villagers.stream().filter(n -> n.getProfession() == job).findFirst().orElseThrow();
    }

    /**
     * A settings tag holding only a mode, so one saved copy can be told from another by reading
     * the mode back.
     */
    private static CompoundTag settings(String mode) {
        CompoundTag t = new CompoundTag();
        t.putString("mode", mode);
        return t;
    }

    @Test
    void presetsButtonOpensThePanelAndBackReturnsToTheVillagerOrTheWorld() {
        game.line("use FARMER");
        List<String> out = game.line("click Presets");
        assertTrue(game.mc.screen instanceof PresetScreen, String.join("\n", out));
        has(out, "Presets: Villager (Farmer)");
        has(out, "Alex's village has no Farmer preset");
        has(out, "Save as the village's Farmer preset");
        game.line("click Back");
        assertTrue(game.mc.screen instanceof VillagerScreen);
        game.line("click Presets");
        // With the inventory menu as the open container, the villager's menu counts as closed, so
        // Back now leaves to the world and not to the villager screen.
        game.mc.player.containerMenu = game.mc.player.inventoryMenu;
        game.line("click Back");
        assertNull(game.mc.screen);
        game.player.closeContainer();
    }

    @Test
    void presetsNeedAVillagerOfAVillageNearby() {
        // A villager with no village, placed next to the player so that use FARMER reaches it and
        // the panel is refused.
        NpcEntity stray = new NpcEntity(game.server.overworld());
        stray.setProfession(Profession.FARMER);
        stray.moveTo(4, 65, 4, 0, 0);
        game.server.overworld().addFreshEntity(stray);
        try {
            game.line("use FARMER");
            has(game.line("click Presets"),
                    "[chat] Presets work for villagers of a village, while you're next to them.");
            stray.discard();
            // Away from the village, its farmer is refused as well and the villager screen stays
            // open.
            game.line("tp 40 65 40");
            game.line("use FARMER");
            List<String> out = game.line("click Presets");
            has(out, "[chat] Presets work for villagers of a village");
            assertTrue(game.mc.screen instanceof VillagerScreen);
        } finally {
            // Discarded again in case the test failed before the first discard.
            stray.discard();
            game.line("tp 3.5 65 3.5");
            game.line("close");
        }
    }

    @Test
    void eachActionChangesPresetsOrVillagersAndPersists() {
        NpcEntity farmer = npc(Profession.FARMER), cook = npc(Profession.COOK);
        farmer.getBrainData().put("FarmerSettings", settings("wheat"));
        try {
            game.line("use FARMER");
            game.line("click Presets");
            List<String> out = game.line("click Save");
            // The cook becomes a farmer only after Save, so Give every later counts two villagers:
            // the farmer and the cook.
            game.line("/villager job " + cook.getUUID() + " farmer");
            has(out, "[chat] Saved Villager's settings as this village's Farmer preset.");
            has(out, "Alex's village has a Farmer preset (saved");
            var storage = game.server.overworld().getDataStorage();
            // Saving and then clearing the data cache makes the actions that follow read the
            // preset back from storage, which shows that it persisted.
            storage.save();
            storage.clearCache();
            // Changed after saving so that Give Villager can be seen putting the saved "wheat"
            // back.
            farmer.getBrainData().put("FarmerSettings", settings("carrots"));
            has(game.line("click Give Villager"), "[chat] Gave Villager the Farmer preset.");
            assertEquals("wheat", farmer.getBrainData().getCompound("FarmerSettings").getString("mode"));
            has(game.line("click Give every"), "[chat] Gave the Farmer preset to 2 villagers.");
            assertEquals("wheat", cook.getBrainData().getCompound("FarmerSettings").getString("mode"));
            out = game.line("click New Farmers");
            has(out, "[chat] New Farmers in this village will get the preset.");
            has(out, "New Farmers get the preset: On");
            has(game.line("click New Farmers"), "[chat] New Farmers keep ZenteTra's defaults.");
            out = game.line("click Forget");
            has(out, "[chat] Forgot this village's Farmer preset.");
            has(out, "has no Farmer preset yet.");
            // With the preset forgotten, applying it to all puts nothing in chat.
            PacketDistributor.sendToServer(new Presets.Do(farmer.getId(), Presets.Action.APPLY_ALL));
            assertEquals(List.of(), game.printed().stream().filter(s -> s.startsWith("[chat]")).toList());
        } finally {
            game.line("/villager job " + cook.getUUID() + " cook");
            game.line("close");
        }
    }

    @Test
    void aFarmersPresetCarriesTheCropModesOfItsSettingsPage() {
        NpcEntity farmer = npc(Profession.FARMER), cook = npc(Profession.COOK);
        try {
            game.line("open settings farmer");
            // Sets a crop mode on the farmer's settings page. The saved preset must carry it, and
            // it later shows as "minecraft:wheat: Leave" for the cook.
            game.line("click Leave");
            game.line("use FARMER");
            game.line("click Presets");
            game.line("click Save");
            game.line("/villager job " + cook.getUUID() + " farmer");
            has(game.line("click Give every"), "[chat] Gave the Farmer preset to 2 villagers.");
            // Forgetting the preset does not undo what was given, so the cook's page still shows
            // the mode.
            game.line("click Forget");
            game.line("tp 2 65 -2");
            has(game.line("open settings farmer"), "minecraft:wheat: Leave");
            // From the new spot the farmer settings page opens for the cook, as the screen's
            // villager id confirms.
            assertEquals(cook.getId(), ((FarmerSettingsScreen) game.mc.screen).getMenu().villagerId());
        } finally {
            // Removes the tag from both villagers so later tests start without these crop modes.
            farmer.getBrainData().remove(FarmerSettingsMenu.TAG);
            game.line("/villager job " + cook.getUUID() + " cook");
            cook.getBrainData().remove(FarmerSettingsMenu.TAG);
            game.line("tp 3.5 65 3.5");
            game.line("close");
        }
    }

    @Test
    void onlyOwnersOfficersAndOperatorsMayUsePresets() {
        var claim = game.village.claim();
        var alex = game.player.getUUID();
        int level = game.player.permissionLevel;
        game.line("use FARMER");
        game.line("click Presets");
        // The claim changes hands after the panel is open, so the refusal comes from the check
        // made on each action and not from the one made on opening.
        claim.claim(java.util.UUID.randomUUID(), "Bob");
        try {
            List<String> out = game.line("click Save");
            has(out, "[chat] Only the village's owner or an officer can use presets.");
            has(out, "Only the owner or an officer");
            claim.setRank(alex, ClaimRank.OFFICER);
            // Reopens the panel after the rank change. Save then succeeds for an officer.
            game.line("click Back");
            game.line("click Presets");
            has(game.line("click Save"), "[chat] Saved Villager's settings");
            claim.setRank(alex, ClaimRank.VISITOR);
            // A visitor with permission level 2 counts as an operator, so Forget still works.
            game.player.permissionLevel = 2;
            has(game.line("click Forget"), "[chat] Forgot this village's Farmer preset.");
        } finally {
            game.player.permissionLevel = level;
            // Makes Alex the owner again for the tests that follow.
            claim.claim(alex, "Alex");
            game.line("close");
        }
    }

    @Test
    void everySixHundredTicksANewJobHolderGetsTheAutoPreset() {
        NpcEntity farmer = npc(Profession.FARMER), trader = npc(Profession.TRADESMAN);
        farmer.getBrainData().put("FarmerSettings", settings("beets"));
        // Sent straight to the server with the farmer's entity id, without using the panel.
        PacketDistributor.sendToServer(new Presets.Do(farmer.getId(), Presets.Action.SAVE));
        PacketDistributor.sendToServer(new Presets.Do(farmer.getId(), Presets.Action.AUTO_ON));
        game.printed();
        game.line("/villager job " + trader.getUUID() + " farmer");
        try {
            // 600 ticks are enough for the automatic preset to reach a villager that newly holds
            // the job.
            game.line("tick 600");
            assertEquals("beets", trader.getBrainData().getCompound("FarmerSettings").getString("mode"));
            trader.getBrainData().put("FarmerSettings", settings("own"));
            // A second round leaves "own" in place, so the automatic preset is not pressed again
            // onto a villager that already got it.
            game.line("tick 600");
            assertEquals("own", trader.getBrainData().getCompound("FarmerSettings").getString("mode"));
        } finally {
            PacketDistributor.sendToServer(new Presets.Do(farmer.getId(), Presets.Action.FORGET));
            game.line("/villager job " + trader.getUUID() + " tradesman");
            game.printed();
        }
    }
}
