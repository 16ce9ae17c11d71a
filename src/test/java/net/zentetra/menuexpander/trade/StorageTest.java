/*
 * Issue 5, job 8: what's in the village's Storage, from the Storage room screen.
 */
package net.zentetra.menuexpander.trade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alex.test.ui.StorageRoomMenu;
import com.alex.test.ui.screen.StorageRoomScreen;
import com.alex.test.village.tokens.VillageItemOwnership;

import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;
import net.zentetra.menuexpander.client.StorageContentsScreen;
import net.zentetra.menuexpander.storage.StoragePayloads;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Launcher;

/**
 * Integration tests for the Storage contents screen that opens from a Storage room screen, run
 * against the shared Launcher game. A one-time fill puts owned and unowned stacks into the Storage
 * chest and sets up framed chests nearby. The tests open the room through openRoom, click through
 * to the contents screen and check its lines, drawn colours and tooltip, the sort and filter it
 * keeps, and which server requests get an answer. restore closes every screen after each test,
 * because closing the contents screen steps back to the room screen rather than to no screen.
 */
class StorageTest {
    /**
     * Door position given to StorageRoomMenu; a request for it is answered from the player's home
     * spot, unlike the far door in the last test.
     */
    static final BlockPos DOOR = new BlockPos(-10, 65, 0);
    /**
     * Launcher.get() is shared, so world and screen state carry from test to test and each test
     * has to put back what it changes.
     */
    private final Launcher game = Launcher.get();

    /**
     * The Storage chest holds bread (5 of it the village's), wheat, the village's coal and books; a
     * framed work chest holds 7 coal; a chest framed with paper and the Storage chest's own
     * hopper frame count for nothing.
     */
    @BeforeAll
    static void fill() {
        // Runs once before all tests, so the chest contents set here stay in place for every test
        // below.
        Launcher game = Launcher.get();
        ServerLevel level = game.server.overworld();
        // The cast expects a container block entity already at this position; ClipboardTest reads
        // the same chest as the village's Storage.
        Container store = (Container) level.getBlockEntity(new BlockPos(-14, 65, 2));
        // Slots 0 and 1 split the bread into 5 owned and 3 not, which the first test expects as 8
        // in total with 5 theirs.
        store.setItem(0, VillageItemOwnership.produce(new ItemStack(Items.BREAD, 5), game.village));
        store.setItem(1, new ItemStack(Items.BREAD, 3));
        store.setItem(2, new ItemStack(Items.WHEAT, 40));
        // The 2000 coal is printed with grouping as 2,000.
        store.setItem(3, VillageItemOwnership.produce(new ItemStack(Items.COAL, 2000),
                game.village));
        store.setItem(4, VillageItemOwnership.produce(new ItemStack(Items.BOOK, 6), game.village));
        // A hopper frame on the Storage chest itself adds nothing; only the work chest's coal
        // shows as the +7 extra.
        frame(level, new BlockPos(-14, 65, 2), Direction.UP, Items.HOPPER);
        // The hopper frame on this new chest's north side makes its 7 coal appear as +7 under
        // Coal.
        Container work = chest(level, new BlockPos(5, 65, -8));
        work.setItem(0, new ItemStack(Items.COAL, 7));
        frame(level, new BlockPos(5, 65, -8), Direction.NORTH, Items.HOPPER);
        frame(level, new BlockPos(5, 65, -8), Direction.EAST, Items.CHEST);
        // The paper-framed chest's 9 paper never appear, so the first test counts exactly 4 kinds
        // of item.
        chest(level, new BlockPos(8, 65, -8)).setItem(0, new ItemStack(Items.PAPER, 9));
        frame(level, new BlockPos(8, 65, -8), Direction.NORTH, Items.PAPER);
    }

    private static Container chest(ServerLevel level, BlockPos at) {
        // The block entity exists only once the block is set, so the cast below reads the new
        // chest.
        level.setBlockAndUpdate(at, Blocks.CHEST.defaultBlockState());
        return (Container) level.getBlockEntity(at);
    }

    private static void frame(ServerLevel level, BlockPos on, Direction facing, Item holds) {
        // The frame sits in the block one step from on toward facing and faces that way, so it
        // hangs on that side of the block at on.
        ItemFrame f = new ItemFrame(level, on.relative(facing), facing);
        f.setItem(new ItemStack(holds));
        level.addFreshEntity(f);
    }

    /** ZenteTra opens a Storage room's screen: its menu on both sides, the screen on the client. */
    private List<String> openRoom(BlockPos door) {
        // Server and client each get their own StorageRoomMenu with the same container id 2 and
        // door; the second test later closes the server one.
        game.player.containerMenu = new StorageRoomMenu(2, door);
        StorageRoomMenu menu = new StorageRoomMenu(2, door);
        game.mc.player.containerMenu = menu;
        game.mc.setScreen(new StorageRoomScreen(menu, game.mc.player.getInventory(),
                Component.literal("Storage room")));
        // Returns what the room screen printed, so callers can look for the What's in Storage
        // button.
        return game.printed();
    }

    @AfterEach
    void restore() {
        while (game.mc.screen != null) game.line("close");
    }

    private static void has(List<String> out, String text) {
        // Matches whole lines only, including the two-space indent that screen text is printed
        // with.
        assertTrue(out.contains("  " + text), text + " in\n" + String.join("\n", out));
    }

    @Test
    void whatsInStorageListsTotalsOwnershipAndWorkChests() {
        openRoom(DOOR);
        List<String> out = game.line("click What's in Storage");
        assertTrue(game.mc.screen instanceof StorageContentsScreen, String.join("\n", out));
        // Kinds are listed by total, largest first: Coal 2,000 with +7 from the work chest, Wheat
        // 40, Bread 8 (5 + 3), Book 6; with three or four lines each, 14 lines follow the title.
        int i = out.indexOf("  What's in Storage: Alex's village");
        assertEquals(List.of("  1 Storage room, 4 kinds of item", "  Coal", "  2,000", "  +7",
                "  all theirs", "  Wheat", "  40", "  none theirs", "  Bread", "  8", "  5 theirs",
                "  Book", "  6", "  all theirs"), out.subList(i + 1, i + 15));
        var texts = game.mc.gameRenderer.render(DeltaTracker.ONE, false).texts();
        var bread = texts.stream().filter(t -> t.text().equals("Bread")).findFirst().orElseThrow();
        // Only the exact ARGB value used for the work-chest extra is checked, not where it is
        // drawn.
        assertEquals(0xFF6FA8DC, texts.stream().filter(t -> t.text().equals("+7")).findFirst()
                .orElseThrow().color());
        // Hovering at the drawn position of the Bread label brings up its tooltip, which splits
        // the 8 into 5 owned and 0 in pickup and drop-off chests.
        out = game.line("hover " + bread.x() + " " + bread.y());
        assertTrue(out.contains("  [tooltip] Bread / 8 in Storage, 5 of them the village's own"
                + " / 0 in pickup and drop-off chests / 8 in all"
                + " / Villagers only use the village's own items."), String.join("\n", out));
    }

    @Test
    void sortAndToggleAreKeptForTheNextOpeningAndBackReturns() {
        openRoom(DOOR);
        StorageRoomScreen room = (StorageRoomScreen) game.mc.screen;
        game.line("click What's in Storage");
        // Showing only the village's own items hides Wheat (none theirs) and ranks by owned count,
        // so Book 6 comes before Bread 5.
        List<String> out = game.line("click Everything");
        assertFalse(out.contains("  Wheat"), String.join("\n", out));
        assertTrue(out.indexOf("  Book") < out.indexOf("  Bread"), String.join("\n", out));
        // Each button shows its current choice; Most first switches to fewest first, putting Bread
        // 5 before Book 6, and Fewest first then moves on to A to Z.
        out = game.line("click Most first");
        assertTrue(out.indexOf("  Bread") < out.indexOf("  Book"), String.join("\n", out));
        game.line("click Fewest first");
        // Closing the contents screen returns to the same room screen object, not to no screen.
        game.line("close");
        assertSame(room, game.mc.screen);
        out = game.line("click What's in Storage");
        // The sort and toggle chosen above are kept for this new opening.
        has(out, "A to Z");
        has(out, "Village's only");
        // Typing whe would match Wheat, but Wheat stays hidden while only the village's items are
        // shown.
        has(game.line("type whe"), "Nothing matches.");
        game.line("click Back");
        assertSame(room, game.mc.screen);
        // With the menu closed on the server and the client menu reset, Back can no longer return
        // to the room, so it leaves no screen.
        game.player.closeContainer();
        game.mc.player.containerMenu = game.mc.player.inventoryMenu;
        game.line("click What's in Storage");
        for (int i = 0; i < 3; i++) game.line("key 259");
        game.line("click A to Z");
        game.line("click Village's only");
        game.line("click Back");
        assertNull(game.mc.screen);
    }

    @Test
    void noButtonWithoutADoorAndNoAnswerFarOrOutsideAVillage() {
        // Without a door the room screen offers no What's in Storage button.
        assertFalse(openRoom(null).contains("  What's in Storage"));
        openRoom(DOOR);
        // A request for a door far from the player gets no answer, so the room screen stays open.
        PacketDistributor.sendToServer(new StoragePayloads.Request(new BlockPos(-45, 65, 0)));
        game.line("tp 40 65 0");
        // The finally moves the player home even if the send throws, so later tests start from the
        // same spot.
        try {
            PacketDistributor.sendToServer(new StoragePayloads.Request(new BlockPos(60, 65, 0)));
        } finally {
            game.line("tp 3.5 65 3.5");
        }
        assertTrue(game.mc.screen instanceof StorageRoomScreen);
        // The same request for DOOR, sent from the home spot, is answered and replaces the room
        // screen with the contents screen.
        PacketDistributor.sendToServer(new StoragePayloads.Request(DOOR));
        assertTrue(game.mc.screen instanceof StorageContentsScreen);
    }
}
