/*
 * Issue 4: the "Why?" strip, building check, info page, floor view and repair marks.
 */
package net.zentetra.menuexpander.info;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.brain.WorkActivity;
import com.alex.test.village.villagers.core.Profession;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import net.zentetra.menuexpander.api.MenuExpanderApi;

import org.junit.jupiter.api.Test;

import standin.Launcher;

class InfoTest {
    private final Launcher game = Launcher.get();

    /** Draws the open screen with its render events, pointer at (x, y); text and tooltips. */
    private List<String> frame(int x, int y) {
        GuiGraphics g = new GuiGraphics();
        var s = game.mc.screen;
        NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(s, g, x, y, 0));
        s.render(g, x, y, 0);
        NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(s, g, x, y, 0));
        List<String> out = new java.util.ArrayList<>();
        g.texts().forEach(t -> out.add(t.text() + " #" + Integer.toHexString(t.color())));
        g.tooltips().forEach(t -> out.add("[tooltip] " + String.join(" / ", t)));
        return out;
    }

    private static void has(List<String> out, String text) {
        assertTrue(out.stream().anyMatch(s -> s.contains(text)), text + " in\n" + String.join("\n", out));
    }

    /** Opens the Mayor screen on the Buildings page with building row i open. */
    private void mayorOn(int i) {
        game.line("/village mayor");
        game.line("click Buildings");
        var s = (AbstractContainerScreen<?>) game.mc.screen;
        game.line("click " + (s.getGuiLeft() + 90) + " " + (s.getGuiTop() + 26 + 12 * i));
        frame(-1, -1);
    }

    private NpcEntity villager(Profession job) {
        return game.villagers.stream().filter(n -> n.getProfession() == job).findFirst().orElseThrow();
    }

    @Test
    void whyStripShowsTheVerdictAndAsksAgainEvery5s() throws InterruptedException {
        game.line("use FARMER");
        List<String> out = frame(100, 230);
        has(out, "Why? It needs a hoe to work #ffff6b6b");
        has(out, "[tooltip] It needs a hoe to work / • It needs a hoe to work. Put some");
        villager(Profession.FARMER).getInventory().setSlot(0, new ItemStack(Items.IRON_HOE));
        try {
            has(frame(-1, -1), "Why? It needs a hoe");
            Thread.sleep(5100);
            has(frame(-1, -1), "Why? Not working right now #ffffd25e");
        } finally {
            villager(Profession.FARMER).getInventory().setSlot(0, ItemStack.EMPTY);
            game.line("close");
        }
    }

    @Test
    void whyAnswersForStrangersChildrenJoblessWorkersAndNotFromAfar() {
        NpcEntity npc = new NpcEntity(game.server.overworld());
        npc.moveTo(6, 65, 6, 0, 0);
        game.server.overworld().addFreshEntity(npc);
        NpcEntity cook = villager(Profession.COOK);
        try {
            game.line("use NONE");
            has(frame(100, 230), "Why? Not part of a village #ffaaaaaa");
            game.village.addVillager(npc);
            game.line("use NONE");
            has(frame(100, 230), "Why? Has no job #ffffd25e");
            npc.setProfession(Profession.CHILD);
            game.line("use CHILD");
            has(frame(100, 230), "[tooltip] Children don't work / • Children play");
            game.village.getModel(cook.getNpcId()).brain().setActivity(new WorkActivity("cook_stew"));
            game.line("use COOK");
            List<String> working = frame(100, 230);
            has(working, "Why? Working: Cook stew #ff8fe83f");
            has(working, "[tooltip] Working: Cook stew / • There's no Kitchen");
            assertTrue(working.stream().noneMatch(s -> s.contains("Right now")));
            npc.setProfession(Profession.BARD);
            npc.moveTo(40, 65, 6, 0, 0);
            game.line("use BARD");
            has(frame(-1, -1), "Why? Checking... #ffaaaaaa");
        } finally {
            npc.setProfession(Profession.NONE);
            npc.discard();
            game.village.getModel(cook.getNpcId()).brain().setActivity(null);
            game.line("close");
        }
    }

    @Test
    void checkBuildingReportsTheRoomNeedsAndBlocksAndBackReturns() {
        mayorOn(1);
        List<String> out = game.line("click Check building");
        has(out, "[screen Check: Storage]");
        has(out, "✔ Villagers can use this building.");
        has(out, "Room: 2 floor tiles villagers can use");
        has(out, "✔ Chests or barrels: 1 counted");
        has(out, "Scroll for more (1–13 of 17)");
        has(game.line("scroll 200 100 -1"), "Scroll for more (4–16 of 17)");
        has(frame(-1, -1), "✔ Chests or barrels: 1 counted #ff8fe83f");
        has(game.line("click Back"), "[screen Mayor]");
        game.line("close");
    }

    @Test
    void checkAnswersNearTheBellByFrameIdWithMissReasonsAndBackLeavesAClosedContainer() {
        var level = game.server.overworld();
        BlockPos barrel = new BlockPos(-15, 66, 2);
        level.setBlockAndUpdate(barrel, Blocks.BARREL.defaultBlockState());
        var storage = game.village.getBuildings().get(1);
        UUID frame = UUID.randomUUID();
        storage.setItemFrame(new BlockPos(-10, 66, 0), frame);
        try {
            mayorOn(1);
            game.line("tp 100 65 0");
            game.line("click Check building");
            List<String> out = null;
            for (int i = 0; i < 3; i++) out = game.line("scroll 200 100 -1");
            has(out, "✘ Barrel ×1 (didn't count)");
            has(out, "• 1 of them have no floor beside them at their own height");
            game.player.containerMenu = game.player.inventoryMenu;
            game.mc.player.closeContainer();
            game.line("click Back");
            assertNull(game.mc.screen);
            PacketDistributor.sendToServer(new InfoPayloads.CheckRequest(game.village.getVillageId(), frame));
            has(game.printed(), "[screen Check: Storage]");
            game.line("close");
            game.line("tp 130 65 0");
            PacketDistributor.sendToServer(new InfoPayloads.CheckRequest(game.village.getVillageId(), frame));
            assertNull(game.mc.screen);
        } finally {
            level.setBlockAndUpdate(barrel, Blocks.AIR.defaultBlockState());
            storage.setItemFrame(null, null);
            game.line("tp 3.5 65 3.5");
        }
    }

    @Test
    void openPageShowsTheCallersTitleAndLines() {
        MenuExpanderApi.openPage(game.player, "Notes", List.of(
                new MenuExpanderApi.PageLine("Hello", 0xFF00FF00), new MenuExpanderApi.PageLine("", 0)));
        List<String> out = frame(-1, -1);
        assertEquals("Notes", game.mc.screen.getTitle().getString());
        has(out, "Hello #ff00ff00");
        game.line("click Back");
        assertNull(game.mc.screen);
    }
}
