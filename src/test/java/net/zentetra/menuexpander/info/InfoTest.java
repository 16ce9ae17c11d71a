/*
 * Issue 4: the "Why?" strip, building check, info page, floor view, repair marks, the Mayor
 * screen's buttons and villager list, blueprint names and the "why no work" diary.
 */
package net.zentetra.menuexpander.info;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alex.test.client.BlueprintFiles;
import com.alex.test.entity.NpcEntity;
import com.alex.test.ui.BuilderDeskMenu;
import com.alex.test.ui.ZenteTraMenus;
import com.alex.test.ui.screen.BuilderDeskScreen;
import com.alex.test.village.brain.WorkActivity;
import com.alex.test.village.building.KitchenBuilding;
import com.alex.test.village.tokens.VillageItemOwnership;
import com.alex.test.village.villagers.builder.blueprint.Blueprint;
import com.alex.test.village.villagers.cook.settings.CookSettings;
import com.alex.test.village.villagers.core.Profession;

import java.util.List;
import java.util.UUID;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.zentetra.menuexpander.api.MenuExpanderApi;
import net.zentetra.menuexpander.client.BorderSwitch;

import org.junit.jupiter.api.Test;

import standin.Launcher;

/**
 * Tests the information added around villagers and buildings. This includes the "Why?" verdict
 * strip on villager screens, the building check and floor view, pages opened by other mods, and
 * repair marks drawn in the world. It also covers the Mayor screen's extra buttons and villager
 * list, room types taken from blueprint names, and the idle-reason diary. frame renders the open
 * screen between ScreenEvent.Render.Pre and Post, so overlays added by event handlers are captured
 * too; has searches those captured lines. world posts the after-translucent-blocks render stage
 * with a PoseStack that records every translate, so a test can count and place world overlays by
 * their moves.
 */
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
        // Colours are appended as hex ARGB, so a check such as #ffff6b6b pins the colour as well
        // as the text.
        g.texts().forEach(t -> out.add(t.text() + " #" + Integer.toHexString(t.color())));
        g.tooltips().forEach(t -> out.add("[tooltip] " + String.join(" / ", t)));
        return out;
    }

    private static void has(List<String> out, String text) {
        // The failure message lists every captured line, so a miss shows what was drawn instead.
        assertTrue(out.stream().anyMatch(s -> s.contains(text)), text + " in\n" + String.join("\n", out));
    }

    /** Opens the Mayor screen on the Buildings page with building row i open. */
    private void mayorOn(int i) {
        game.line("/village mayor");
        game.line("click Buildings");
        var s = (AbstractContainerScreen<?>) game.mc.screen;
        // Rows are clicked at x 90 from the screen's left and 26 + 12 × i below its top, so row 1
        // is clicked at top + 38.
        game.line("click " + (s.getGuiLeft() + 90) + " " + (s.getGuiTop() + 26 + 12 * i));
        frame(-1, -1);
    }

    private NpcEntity villager(Profession job) {
        return game.villagers.stream().filter(n -> n.getProfession() == job).findFirst().orElseThrow();
    }

    @Test
    void whyStripShowsTheVerdictAndAsksAgainEvery5s() throws InterruptedException {
        // Without a hoe the farmer's strip shows a red verdict, and hovering at (100, 230) shows a
        // tooltip with the reason and its advice.
        game.line("use FARMER");
        List<String> out = frame(100, 230);
        has(out, "Why? It needs a hoe to work #ffff6b6b");
        has(out, "[tooltip] It needs a hoe to work / • It needs a hoe to work. Put some");
        villager(Profession.FARMER).getInventory().setSlot(0, new ItemStack(Items.IRON_HOE));
        try {
            // Just after the hoe is given the strip still shows the old verdict; it is asked again
            // only after 5 seconds, hence the 5.1 s sleep.
            has(frame(-1, -1), "Why? It needs a hoe");
            Thread.sleep(5100);
            has(frame(-1, -1), "Why? Not working right now #ffffd25e");
            // At a width of 427 neither the strip nor the Presets text is drawn.
            game.mc.screen.resize(game.mc, 427, 230);
            assertTrue(frame(-1, -1).stream().noneMatch(t -> t.startsWith("Why?") || t.startsWith("Presets")));
        } finally {
            villager(Profession.FARMER).getInventory().setSlot(0, ItemStack.EMPTY);
            game.line("close");
        }
    }

    @Test
    void whyAnswersForStrangersChildrenJoblessWorkersAndNotFromAfar() {
        // A fresh villager next to the player that belongs to no village yet.
        NpcEntity npc = new NpcEntity(game.server.overworld());
        npc.moveTo(6, 65, 6, 0, 0);
        game.server.overworld().addFreshEntity(npc);
        NpcEntity cook = villager(Profession.COOK);
        try {
            game.line("use NONE");
            has(frame(100, 230), "Why? Not part of a village #ffaaaaaa");
            // Once it joins the village without a job, the verdict changes to "Has no job".
            game.village.addVillager(npc);
            game.line("use NONE");
            has(frame(100, 230), "Why? Has no job #ffffd25e");
            npc.setProfession(Profession.CHILD);
            game.line("use CHILD");
            has(frame(100, 230), "[tooltip] Children don't work / • Children play");
            // Giving the cook a work activity turns the verdict green with the activity's readable
            // name, and no "Right now" line is added.
            game.village.getModel(cook.getNpcId()).brain().setActivity(new WorkActivity("cook_stew"));
            game.line("use COOK");
            List<String> working = frame(100, 230);
            has(working, "Why? Working: Cook stew #ff8fe83f");
            has(working, "[tooltip] Working: Cook stew / • ");
            assertTrue(working.stream().noneMatch(s -> s.contains("Right now")));
            npc.setProfession(Profession.BARD);
            // Moved out to x 40, the bard gets only the grey "Checking..." placeholder, because
            // the verdict is not answered from afar.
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
        // Row 1 is the Storage building.
        mayorOn(1);
        List<String> out = game.line("click Check building");
        has(out, "[screen Check: Storage]");
        has(out, "✔ Villagers can use this building.");
        has(out, "Room: 2 floor tiles villagers can use");
        has(out, "✔ Chests or barrels: 1 counted");
        // Thirteen lines fit at once, and one scroll step moves the view by 3, from 1–13 to 4–16
        // of 17.
        has(out, "Scroll for more (1–13 of 17)");
        has(game.line("scroll 200 100 -1"), "Scroll for more (4–16 of 17)");
        has(frame(-1, -1), "✔ Chests or barrels: 1 counted #ff8fe83f");
        has(game.line("click Back"), "[screen Mayor]");
        game.line("close");
    }

    @Test
    void checkAnswersNearTheBellByFrameIdWithMissReasonsAndBackLeavesAClosedContainer() {
        var level = game.server.overworld();
        // A barrel placed beside the storage and a frame position with a random id on the building
        // let the check be asked for by frame id.
        BlockPos barrel = new BlockPos(-15, 66, 2);
        level.setBlockAndUpdate(barrel, Blocks.BARREL.defaultBlockState());
        var storage = game.village.getBuildings().get(1);
        UUID frame = UUID.randomUUID();
        storage.setItemFrame(new BlockPos(-10, 66, 0), frame);
        try {
            mayorOn(1);
            // The check still answers at 100 blocks, and three scroll steps reach the barrel,
            // which is listed as not counted along with the reason.
            game.line("tp 100 65 0");
            game.line("click Check building");
            List<String> out = null;
            for (int i = 0; i < 3; i++) out = game.line("scroll 200 100 -1");
            has(out, "✘ Barrel ×1 (didn't count)");
            has(out, "• 1 of them stand beside floor that isn't part of");
            // With the player's container menu set back to the inventory menu, Back leaves no
            // screen open.
            game.mc.player.containerMenu = game.mc.player.inventoryMenu;
            game.line("click Back");
            assertNull(game.mc.screen);
            // A CheckRequest by frame id opens the report at 100 blocks, but at 130 blocks it
            // opens nothing.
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
        // Each line keeps its own ARGB colour; an empty line with colour 0 is accepted.
        MenuExpanderApi.openPage(game.player, "Notes", List.of(
                new MenuExpanderApi.PageLine("Hello", 0xFF00FF00), new MenuExpanderApi.PageLine("", 0)));
        List<String> out = frame(-1, -1);
        assertEquals("Notes", game.mc.screen.getTitle().getString());
        has(out, "Hello #ff00ff00");
        game.line("click Back");
        assertNull(game.mc.screen);
    }

    /** A pose that keeps each move a draw makes. */
    private static final class Moves extends PoseStack {
        final List<String> moves = new java.util.ArrayList<>();

        @Override
        public void translate(float x, float y, float z) {
            // Each move is recorded as "x y z" before it is applied, so tests can see both how
            // many overlays drew and where they were placed.
            moves.add(x + " " + y + " " + z);
            super.translate(x, y, z);
        }
    }

    /** Draws the world's overlays; the moves they made. */
    private List<String> world() {
        Moves p = new Moves();
        Camera cam = new Camera();
        cam.setup(game.mc.player);
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(
                RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, p, cam, DeltaTracker.ONE));
        return p.moves;
    }

    @Test
    void showFloorPrintsTheLegendDrawsAndAskingAgainTurnsItOff() {
        mayorOn(1);
        // Show floor closes the screen and prints a chat legend of counted floor, working blocks
        // and roof gaps.
        List<String> out = game.line("click Show floor");
        assertNull(game.mc.screen);
        has(out, "[chat] Floor view: Storage (1 minute; ask again to turn it off)");
        has(out, "[chat] ■ Floor ZenteTra counts: 2 tiles");
        has(out, "[chat] □ Working blocks that count: 1   □ Working blocks that don't: 0");
        has(out, "[chat] ■ No roof above: 6");
        has(out, "[chat] • 6 floor tiles have no roof above");
        // While the view is on there is one recorded move; hiding the HUD stops the drawing, and
        // asking again turns the view off.
        assertEquals(1, world().size());
        game.line("/hidehud on");
        assertEquals(0, world().size());
        game.line("/hidehud off");
        mayorOn(1);
        has(game.line("click Show floor"), "[chat] Floor view off.");
        assertEquals(0, world().size());
    }

    private boolean click(Entity e, boolean at) {
        PlayerInteractEvent ev = at
                ? new PlayerInteractEvent.EntityInteractSpecific(game.player, InteractionHand.MAIN_HAND, e)
                : new PlayerInteractEvent.EntityInteract(game.player, InteractionHand.MAIN_HAND, e);
        NeoForge.EVENT_BUS.post(ev);
        // A cancelled event must report SUCCESS, and an event left alone must report PASS.
        assertEquals(ev.isCanceled() ? InteractionResult.SUCCESS : InteractionResult.PASS,
                ev.getCancellationResult());
        return ev.isCanceled();
    }

    @Test
    void onlyASneakingEmptyHandClickOnATokenFrameShowsTheFloor() {
        var level = game.server.overworld();
        var hall = game.village.getBuildings().get(0);
        ItemFrame frame = new ItemFrame(level, new BlockPos(10, 66, 1), Direction.SOUTH);
        level.addFreshEntity(frame);
        hall.setItemFrame(null, frame.getUUID());
        try {
            // A plain use of the frame before sneaking prints nothing.
            assertEquals(List.of(), game.line("use ItemFrame"));
            game.line("sneak on");
            game.line("hold minecraft:paper");
            // Holding paper, the interaction is left alone.
            assertFalse(click(frame, false));
            game.line("hold air");
            // With an empty hand the specific interaction is cancelled but prints nothing; the
            // floor view comes from the use that follows.
            assertTrue(click(frame, true));
            assertTrue(game.printed().isEmpty());
            has(game.line("use ItemFrame"), "[chat] Floor view: Town Hall");
            // The hall now knows the frame only by position, not by id; the click still matches
            // and toggles the view off.
            hall.setItemFrame(frame.blockPosition(), null);
            assertTrue(click(frame, false));
            has(game.printed(), "[chat] Floor view off.");
            // With neither position nor id set, the frame belongs to no building and the click
            // passes.
            hall.setItemFrame(null, null);
            assertFalse(click(frame, false));
        } finally {
            game.line("sneak off");
            hall.setItemFrame(null, null);
            frame.discard();
        }
    }

    @Test
    void repairMarksReachOnlyClientsWithTheChannelCappedGhostsOnlyOnReplaceableBlocks()
            throws InterruptedException {
        BlockPos air = new BlockPos(5, 65, 5), grass = new BlockPos(5, 64, 5);
        var chest = Blocks.CHEST.defaultBlockState();
        MenuExpanderApi.repairMarks(game.player, List.of(new BlockPos(1, 65, 1)),
                List.of(air, grass, air), List.of(chest, chest, Blocks.AIR.defaultBlockState()));
        List<String> moves = world();
        assertEquals(List.of("1.0 65.0 1.0", "5.375 65.375 5.375"), moves.subList(1, moves.size()));
        List<BlockPos> many = java.util.Collections.nCopies(600, air);
        MenuExpanderApi.repairMarks(game.player, java.util.Collections.nCopies(20, air), many,
                java.util.Collections.nCopies(600, chest));
        // Twenty marks and 600 ghosts give 1 + 16 + 512 moves, so marks are capped at 16 and
        // ghosts at 512.
        assertEquals(1 + 16 + 512, world().size());
        var connection = game.player.connection;
        // The connection is made to report no channel, so the empty repairMarks call is not
        // delivered and the earlier 529 moves remain.
        game.player.connection = new ServerGamePacketListenerImpl(game.player) {
            @Override
            public boolean hasChannel(CustomPacketPayload.Type<?> type) {
                return false;
            }
        };
        try {
            MenuExpanderApi.repairMarks(game.player, List.of(), List.of(), List.of());
        } finally {
            game.player.connection = connection;
        }
        assertEquals(529, world().size());
        // Marks expire, and after 5.1 seconds nothing is drawn.
        Thread.sleep(5100);
        assertEquals(0, world().size());
    }

    @Test
    void mayorVillagerListShowsHappinessHealthAndHungerWithATooltip() {
        NpcEntity farmer = villager(Profession.FARMER), gone = new NpcEntity(game.server.overworld());
        var needs = game.village.getModel(farmer.getNpcId()).brain().needs();
        var trader = game.village.getModel(villager(Profession.TRADESMAN).getNpcId()).brain().needs();
        // The long name is expected to be cut with "...", and a discarded villager's row shows
        // "?".
        farmer.setCustomName(Component.literal("Bartholomew of the Long Eastern Wheat Fields"));
        farmer.setHealth(4);
        needs.setHunger(2);
        trader.setHunger(6);
        game.village.addVillager(gone).puppet().discard();
        try {
            game.line("/village mayor");
            game.line("click Villagers");
            // The pointer at (310, 45) is over the farmer's row. Health 4 of 20 and hunger 2 are
            // both shown on a scale of 100, as 20 and 10; the trader's hunger of 6 becomes 30. At
            // (310, 230) no tooltip shows.
            List<String> out = frame(310, 45);
            for (String s : List.of("Bartholomew of the Long ... #ffffffff", "15% #ffe05a5a",
                    "Farmer #ffaaaaaa", "10 #ffe05a5a", "20 #ffe05a5a", "65% #ffe8c547",
                    "30 #ffe05a5a", "100 #ff6bd66b", "? #ff8a8a8a")) {
                has(out, s);
            }
            assertEquals(List.of("[tooltip] Bartholomew of the Long Eastern Wheat Fields / "
                    + "Happiness: 15% / Health: 20 of 100 / Hunger: 10 of 100 (100 is full)"),
                    out.stream().filter(s -> s.startsWith("[tooltip]")).toList());
            assertTrue(frame(310, 230).stream().noneMatch(s -> s.startsWith("[tooltip]")));
        } finally {
            farmer.setCustomName(null);
            farmer.setHealth(farmer.getMaxHealth());
            needs.setHunger(20);
            trader.setHunger(20);
            game.line("close");
        }
    }

    @Test
    void aBuildingWordInABlueprintsNameSetsItsRoomTypeElseZenteTrasGuessStands() {
        var plan = new Blueprint(java.util.Map.of(BlockPos.ZERO, Blocks.CHEST.defaultBlockState()));
        // "Town-Hall" gives TOWN_HALL and "2 bed" gives TWO_BED_HOUSE; "6 beds" matches no
        // building word, so the single-chest plan keeps the STORAGE guess.
        for (String n : List.of("Big Town-Hall #2", "Cosy 2 bed cottage", "Minecraft 6 beds")) {
            BlueprintFiles.add(n, plan);
        }
        ZenteTraMenus.open(game.player, new BuilderDeskMenu(ZenteTraMenus.nextId(), 0),
                (m, inv) -> new BuilderDeskScreen(m, inv, Component.literal("Desk")));
        List<String> out = game.line("click 100 60");
        for (String s : List.of("> Big Town-Hall #2: TOWN_HALL", "Cosy 2 bed cottage: TWO_BED_HOUSE",
                "Minecraft 6 beds: STORAGE", "Build Big Town-Hall #2: TOWN_HALL")) {
            has(out, s);
        }
        game.line("close");
    }

    @Test
    void anIdleVillagersDiarySaysWhyOnceANewReasonAndWhenItFindsWork() {
        NpcEntity farmer = villager(Profession.FARMER);
        var brain = game.village.getModel(farmer.getNpcId()).brain();
        // A hoe, a till job and one tick make the farmer work; then its activity and hoe are
        // removed and the diary is cleared, so only new entries are recorded.
        farmer.getInventory().setSlot(0, new ItemStack(Items.IRON_HOE));
        brain.addWork("till");
        game.line("tick 1");
        brain.setActivity(null);
        farmer.getInventory().setSlot(0, ItemStack.EMPTY);
        List<String> diary = brain.diary().lines;
        diary.clear();
        // After 700 idle ticks the diary holds one WHY line stamped with day and time, and the
        // villager screen shows it.
        game.line("tick 700");
        List<String> out = game.line("use FARMER");
        game.line("close");
        has(out, "  " + diary.get(0));
        assertTrue(diary.get(0).matches("\\[Day \\d+ \\d\\d:\\d\\d\\] WHY.*"), diary.get(0));
        farmer.getInventory().setSlot(0, new ItemStack(Items.IRON_HOE));
        // With a hoe but nothing to do, a second, different WHY line is written; the work added
        // next gives a WORK line. Removing the hoe afterwards adds nothing, because no tick runs.
        game.line("tick 1200");
        brain.addWork("till");
        game.line("tick 1");
        brain.setActivity(null);
        farmer.getInventory().setSlot(0, ItemStack.EMPTY);
        // The timestamp is cut off at "]", so only the reasons are compared, and the list must
        // have exactly three entries.
        assertEquals(List.of(" WHY no work: It needs a hoe to work. Put some in Storage, or it may craft one.",
                " WHY no work: ZenteTra found nothing for it to do last time it checked (no orders,"
                        + " nothing to fetch, or everything's done).",
                " WORK found something to do again"),
                diary.stream().map(l -> l.substring(l.indexOf(']') + 1)).toList());
    }

    /** The Mayor screen's added buttons shown after a frame: label@x,y. */
    private List<String> buttons() {
        frame(-1, -1);
        // The added buttons are picked out as visible widgets with a height of 18.
        return game.mc.screen.children().stream()
                .filter(c -> c instanceof AbstractWidget b && b.visible && b.getHeight() == 18)
                .map(c -> (AbstractWidget) c)
                .map(b -> b.getMessage().getString() + "@" + b.getX() + "," + b.getY()).toList();
    }

    @Test
    void mayorButtonsShowByPageAndBuildingAndOperatorsToggleDiaryChat() {
        game.line("/village mayor");
        // After a resize to 427×300, More rules sits at (301, 30); reopening the screen lays it
        // out again at (255, 23).
        game.mc.screen.resize(game.mc, 427, 300);
        assertEquals(List.of("More rules@301,30"), buttons());
        game.line("/village mayor");
        assertEquals(List.of("More rules@255,23"), buttons());
        game.line("click Professions");
        // Each page adds its own buttons: Professions adds Priorities, and an open building row
        // adds Check building and Show floor.
        assertEquals(List.of("More rules@255,23", "Priorities@165,23"), buttons());
        has(game.line("click Priorities"), "[screen Profession priorities]");
        mayorOn(0);
        assertEquals(List.of("More rules@255,23", "Check building@165,23", "Show floor@87,23"),
                buttons());
        has(game.line("click More rules"), "[screen More rules]");
        // At permission level 2 a Diary in chat checkbox is the second added button, and each
        // click flips BorderSwitch.DIARY_CHAT.
        game.player.permissionLevel = 2;
        try {
            game.line("/village mayor");
            assertEquals("☐ Diary in chat@53,23", buttons().get(1));
            game.line("click Diary in chat");
            assertEquals("☑ Diary in chat@53,23", buttons().get(1));
            assertTrue(BorderSwitch.DIARY_CHAT.get());
            game.line("click Diary in chat");
            assertFalse(BorderSwitch.DIARY_CHAT.get());
        } finally {
            game.player.permissionLevel = 0;
            game.line("close");
        }
    }

    @Test
    void aCooksVerdictSaysWhatStorageLacksWhatIsntTheVillagesAndASwitchedOffJob() {
        var level = game.server.overworld();
        // A kitchen with a crafting table and two floor tiles, plus five plain wheat in the chest
        // at -14, 65, 2.
        KitchenBuilding kitchen = game.village.addBuilding(new KitchenBuilding(
                new BlockPos(0, 65, 10), new BlockPos(-3, 64, 10), new BlockPos(3, 70, 16)));
        BlockPos table = new BlockPos(2, 65, 12);
        level.setBlockAndUpdate(table, Blocks.CRAFTING_TABLE.defaultBlockState());
        kitchen.addCraftingTable(table).addFloor(new BlockPos(0, 65, 12), new BlockPos(1, 65, 12));
        Container chest = (Container) level.getBlockEntity(new BlockPos(-14, 65, 2));
        chest.setItem(0, new ItemStack(Items.WHEAT, 5));
        try {
            game.line("use COOK");
            List<String> out = frame(100, 230);
            // With plain wheat the cook has four problems, two of them from the wheat: dishes
            // missing ingredients and items that are not the village's.
            has(out, "Why? 4 problems stop it working #ffff6b6b");
            has(out, "• 3 dishes are missing ingredients");
            has(out, "• Not the village's, so it can't use / them: 5 Wheat.");
            // Village-owned wheat removes both wheat-related problems, leaving 2.
            chest.setItem(0, VillageItemOwnership.produce(new ItemStack(Items.WHEAT, 5), game.village));
            game.line("use COOK");
            out = frame(100, 230);
            has(out, "Why? 2 problems stop it working");
            assertTrue(out.stream().noneMatch(s -> s.contains("dishes") || s.contains("Wheat")));
            // Writing work_enabled false under the cook settings' tag turns its Working switch
            // off, which the verdict reports together with where to change it.
            CompoundTag off = new CompoundTag();
            off.putBoolean("work_enabled", false);
            villager(Profession.COOK).getBrainData().put(CookSettings.SCHEMA.tagName(), off);
            game.line("use COOK");
            out = frame(100, 230);
            has(out, "• Its Working switch is off in its");
            has(out, "• Its Working switch is off / (Settings), so it doesn't cook.");
        } finally {
            // Removing the tag and emptying the chest put the cook back to its usual state.
            villager(Profession.COOK).getBrainData().remove(CookSettings.SCHEMA.tagName());
            chest.setItem(0, ItemStack.EMPTY);
            game.line("close");
        }
    }
}
