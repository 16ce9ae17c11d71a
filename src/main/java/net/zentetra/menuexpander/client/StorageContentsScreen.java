/*
 * Lists the item kinds of a village's Storage from a Contents payload and adds the button on the
 * Storage room screen that asks the server for that payload. Each payload entry becomes a Row
 * once, in the constructor; refilter then rebuilds the shown list from the search text, the
 * ownership toggle and the sort order, and render and scrolling read only that list. The sort, the
 * toggle and the query are static, so they carry over to the next screen. On the Storage room
 * screen the button is created hidden at init and is placed and shown on each render.
 */
package net.zentetra.menuexpander.client;

import com.alex.test.ui.screen.StorageRoomScreen;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.zentetra.menuexpander.MenuExpander;
import net.zentetra.menuexpander.storage.StoragePayloads;

/**
 * "What's in Storage": the village's Storage shown as a searchable and
 * sortable list: find as-you-type, sort by count or name, hover for the
 * tooltip counts, and a toggle for what belongs to the village (what its
 * villagers may use) versus everything in Storage.
 */
@EventBusSubscriber(modid = "zentetra_menu_expander", value = Dist.CLIENT)
public final class StorageContentsScreen extends Screen {
    /**
     * Panel width in pixels; every column inside a row is placed from the panel's left or right
     * edge.
     */
    private static final int W = 300;
    private static final int ROW = 20;
    private static final int TOP = 58;         // panel top
    /**
     * Also used as the y of the search row, so the controls sit in the same band of the screen
     * that the panel keeps free at the bottom.
     */
    private static final int BOTTOM = 34;      // space left at the bottom
    /**
     * Colours are ARGB, so HOVER is a mostly transparent white laid over a row.
     */
    private static final int PANEL = 0xF0202020;
    private static final int BORDER = 0xFF404040;
    private static final int TITLE = 0xFFE0B040;
    private static final int TEXT = 0xFFFFFFFF;
    private static final int MUTED = 0xFF9A9A9A;
    private static final int HOVER = 0x30FFFFFF;

    /**
     * The sort button steps through these in declaration order by ordinal, so reordering the
     * constants changes the cycle.
     */
    private enum Sort {
        MOST("Most first"),
        FEWEST("Fewest first"),
        NAME("A to Z");

        final String label;

        Sort(String label) {
            this.label = label;
        }
    }

    /** Remembered across opens for the session, like the search box. */
    private static Sort sort = Sort.MOST;
    private static boolean ownOnly;
    private static String lastQuery = "";

    private final Screen parent;
    private final StoragePayloads.Contents data;
    /**
     * Built once, in payload order; the filters never remove anything from it.
     */
    private final List<Row> all = new ArrayList<>();
    /**
     * The filtered and sorted view that render and scrolling read; scroll is an index into it.
     */
    private final List<Row> shown = new ArrayList<>();
    private EditBox search;
    private Button sortButton;
    private Button ownButton;
    /**
     * Index of the first drawn row. Search and toggle changes reset it to 0, a sort change does
     * not, and mouseScrolled keeps it in range.
     */
    private int scroll;

    private StorageContentsScreen(Screen parent, StoragePayloads.Contents data) {
        super(Component.literal("What's in Storage"));
        this.parent = parent;
        this.data = data;
        for (var e : data.entries()) {
            // The item is looked up by its registry id, and the shown name is the hover name of a
            // one-item stack, so searching and name sorting use that text.
            var stack = new ItemStack(BuiltInRegistries.ITEM.get(e.item()));
            all.add(new Row(
                    stack,
                    stack.getHoverName().getString(),
                    e.total(),
                    e.usable(),
                    e.working()));
        }
    }

    /** Opens the contents screen; reopening over an open one keeps its parent. */
    public static void show(StoragePayloads.Contents c) {
        var mc = Minecraft.getInstance();
        // Refreshing an already open contents screen: keep Back pointing at
        // the screen it was first opened over.
        Screen parent = mc.screen instanceof StorageContentsScreen s ? s.parent : mc.screen;
        // A fresh screen is built every time; its rows are filtered only once init runs.
        mc.setScreen(new StorageContentsScreen(parent, c));
    }

    @Override
    protected void init() {
        int x = (this.width - W) / 2;
        int searchW = 140;

        search = new EditBox(this.font, x, BOTTOM, searchW, 16, Component.literal("Search"));
        search.setHint(Component.literal("Search..."));
        // The saved query is set before the responder is attached, so this does not fire it; the
        // refilter at the end of init covers it.
        search.setValue(lastQuery);
        search.setResponder(q -> {
            lastQuery = q;
            scroll = 0;
            refilter();
        });
        addRenderableWidget(search);

        sortButton = addRenderableWidget(Button
                .builder(Component.literal(sort.label), b -> {
                    // Cycles Most to Fewest to Name and back to Most.
                    sort = Sort.values()[(sort.ordinal() + 1) % Sort.values().length];
                    b.setMessage(Component.literal(sort.label));
                    refilter();
                })
                .bounds(x + searchW + 6, BOTTOM - 2, 74, 20)
                .build());

        ownButton = addRenderableWidget(Button
                .builder(Component.literal(ownOnly ? "Village's only" : "Everything"), b -> {
                    ownOnly = !ownOnly;
                    b.setMessage(Component.literal(ownOnly ? "Village's only" : "Everything"));
                    scroll = 0;
                    refilter();
                })
                .bounds(x + searchW + 6 + 78, BOTTOM - 2, 76, 20)
                .build());
        ownButton.setTooltip(Tooltip.create(Component.literal(
                "Everything in Storage, or only what belongs to the village (what its villagers may use)")));

        addRenderableWidget(Button
                .builder(Component.literal("Back"), b -> onClose())
                .bounds(this.width / 2 - 40, this.height - BOTTOM + 8, 80, 20)
                .build());

        // Filtering last means shown already matches the restored query and toggle before the
        // first frame.
        setInitialFocus(search);
        refilter();
        // A taller window shows more rows, so the offset is pulled back to the last full page.
        scroll = Math.max(0, Math.min(shown.size() - visible(), scroll));
    }

    private void refilter() {
        // Trimmed and lowercased with the root locale, so " IRON" matches "Iron Ingot"; an empty
        // query keeps every row.
        String q = lastQuery.trim().toLowerCase(Locale.ROOT);
        shown.clear();
        for (var r : all) {
            // With the toggle on, rows with no village-owned items are dropped.
            if (ownOnly && r.usable() <= 0) {
                continue;
            }
            if (!q.isEmpty() && !r.name().toLowerCase(Locale.ROOT).contains(q)) {
                continue;
            }
            shown.add(r);
        }
        // The toggle also decides what "Most/Fewest first" ranks by.
        var byCount = Comparator.<Row>comparingInt(r -> ownOnly ? r.usable() : r.total());
        shown.sort(switch (sort) {
            case MOST -> byCount.reversed().thenComparing(Row::name);
            case FEWEST -> byCount.thenComparing(Row::name);
            case NAME -> Comparator.comparing(Row::name);
        });
    }

    private int visible() {
        // Rows that fit between the panel top and the bottom margin, less 4 pixels of padding; for
        // a height of 240, (240 - 58 - 34 - 4) / 20 = 7. It is never below 1.
        return Math.max(1, (this.height - TOP - BOTTOM - 4) / ROW);
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        super.render(g, mx, my, pt);

        int x = (this.width - W) / 2;
        g.drawCenteredString(this.font, "What's in Storage: " + data.village(),
                this.width / 2, 10, TITLE);
        g.drawCenteredString(this.font,
                data.rooms() + (data.rooms() == 1 ? " Storage room, " : " Storage rooms, ")
                        + all.size() + " kinds of item",
                this.width / 2, 21, MUTED);

        int bottom = this.height - BOTTOM;
        // The border is a fill one pixel larger on each side, drawn under the panel fill.
        g.fill(x - 1, TOP - 1, x + W + 1, bottom + 1, BORDER);
        g.fill(x, TOP, x + W, bottom, PANEL);

        if (shown.isEmpty()) {
            // An empty Storage is told apart from a filter that rejects every row.
            g.drawCenteredString(this.font,
                    all.isEmpty() ? "Storage is empty." : "Nothing matches.",
                    this.width / 2, TOP + 12, MUTED);
            return;
        }

        // End is exclusive: with scroll 3, seven visible rows and 20 shown, rows 3 to 9 are drawn.
        int end = Math.min(shown.size(), scroll + visible());
        int y = TOP + 2;
        Row hovered = null;
        for (int i = scroll; i < end; i++) {
            Row r = shown.get(i);
            // Rows do not overlap, so at most one row is hovered and drawn highlighted.
            boolean over = mx >= x && mx < x + W && my >= y && my < y + ROW;
            if (over) {
                g.fill(x, y, x + W, y + ROW, HOVER);
                hovered = r;
            }
            g.renderItem(r.stack(), x + 4, y + 2);

            String name = r.name();
            // Keep a gap before the count column even for long names.
            while (this.font.width(name) > W - 130 && name.length() > 4) {
                name = name.substring(0, name.length() - 2);
            }
            if (!name.equals(r.name())) {
                name += "...";
            }
            g.drawString(this.font, name, x + 26, y + 6, TEXT, false);

            // Grouped with commas, so 12345 becomes "12,345".
            String count = String.format(Locale.ROOT, "%,d", r.total());
            // The ownership column is laid out for its widest label, or for this row's owned count
            // when that is shown and wider.
            int ownW = Math.max(this.font.width("none theirs"), r.usable() == r.total() || r.usable() == 0
                    ? 0 : this.font.width(String.format(Locale.ROOT, "%,d theirs", r.usable())));
            // The total is right-aligned against the space kept for the ownership label, so totals
            // line up in one column wherever the owned count fits that space.
            g.drawString(this.font, count, x + W - 14 - ownW - this.font.width(count), y + 6, TEXT, false);
            // Stock in pickup and drop-off chests rides next to the Storage total.
            if (r.working() > 0) {
                String extra = String.format(Locale.ROOT, "+%,d", r.working());
                // Sits left of the total with a 4-pixel gap, since 18 is 4 more than the total's
                // 14.
                g.drawString(this.font, extra, x + W - 18 - ownW - this.font.width(count) - this.font.width(extra), y + 6, 0xFF6FA8DC, false);
            }
            // Equal counts, including 0 of 0, read "all theirs"; none owned reads "none theirs";
            // otherwise the owned count is shown.
            String own = r.usable() == r.total() ? "all theirs"
                    : r.usable() == 0 ? "none theirs"
                    : String.format(Locale.ROOT, "%,d theirs", r.usable());
            g.drawString(this.font, own, x + W - 8 - this.font.width(own), y + 6,
                    r.usable() == r.total() ? 0xFF70C070 : r.usable() == 0 ? 0xFFC07070 : MUTED, false);
            y += ROW;
        }

        if (shown.size() > visible()) {
            g.drawCenteredString(this.font,
                    (scroll + 1) + "\u2013" + end + " of " + shown.size() + " (scroll)",
                    this.width / 2, this.height - BOTTOM - 10, 0xFF888888);
        }

        if (hovered != null) {
            List<Component> tip = new ArrayList<>();
            tip.add(Component.literal(hovered.name()));
            tip.add(Component.literal(String.format(Locale.ROOT,
                    "%,d in Storage, %,d of them the village's own",
                    hovered.total(), hovered.usable())).withStyle(ChatFormatting.GRAY));
            tip.add(Component.literal(String.format(Locale.ROOT,
                    "%,d in pickup and drop-off chests", hovered.working())).withStyle(ChatFormatting.AQUA));
            // The last count adds the Storage total to the chest stock, so it is the only figure
            // that covers both.
            tip.add(Component.literal(String.format(Locale.ROOT,
                    "%,d in all", hovered.total() + hovered.working())).withStyle(ChatFormatting.WHITE));
            tip.add(Component.literal("Villagers only use the village's own items.")
                    .withStyle(ChatFormatting.DARK_GRAY));
            g.renderTooltip(this.font, tip, Optional.empty(), mx, my);
        }
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // Each wheel step moves three rows, in the direction of the vertical delta's sign. The
        // result is clamped to 0 and size - visible, so 20 rows with 7 visible stop at 13.
        scroll = Math.max(0, Math.min(Math.max(0, shown.size() - visible()),
                scroll - (int) Math.signum(sy) * 3));
        return true;
    }

    @Override
    public void onClose() {
        // Back returns to the container screen this was opened over while
        // that container is still open.
        if (parent instanceof AbstractContainerScreen<?> menu
                && minecraft != null && minecraft.player != null
                && minecraft.player.containerMenu == menu.getMenu()) {
            minecraft.setScreen(parent);
        } else {
            if (minecraft != null && minecraft.player != null
                    && minecraft.player.containerMenu != minecraft.player.inventoryMenu) {
                // Leave any open container so the player isn't stuck in it
                // with no screen to close.
                minecraft.player.closeContainer();
            }
            super.onClose();
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Leaves the game running while the list is open.
        return false;
    }

    /**
     * total and usable count Storage items and usable is the village-owned part; working is stock
     * in pickup and drop-off chests, counted apart from the total.
     */
    private record Row(ItemStack stack, String name, int total, int usable, int working) {}

    // ---- The entry point, on the Storage room Menu ----

    private static FlatButton button;

    @SubscribeEvent
    public static void onInit(ScreenEvent.Init.Post event) {
        // Cleared on every screen init, so a button left over from an earlier Storage room screen
        // is never placed or shown again.
        button = null;
        if (!(event.getScreen() instanceof StorageRoomScreen)) {
            return;
        }
        // Any error from the cast or the doorPos call, including a missing class or method, is
        // logged, and the screen opens without the button.
        try {
            BlockPos door = ((StorageRoomScreen) event.getScreen()).getMenu().doorPos();
            // Without a door position there is nothing to put in the request, so no button is
            // added.
            if (door == null) {
                return;
            }
            var b = new FlatButton(0, 0, 110, 16,
                    Component.literal("What's in Storage"),
                    () -> PacketDistributor.sendToServer(new StoragePayloads.Request(door)));
            b.setTooltip(Tooltip.create(Component.literal(
                    "Everything in the village's Storage, searchable and sortable "
                            + "(ZenteTra Menu Expander)")));
            // Kept hidden until the first render has placed it, so it never shows at 0,0.
            b.visible = false;
            event.addListener(b);
            button = b;
        } catch (RuntimeException | LinkageError err) {
            MenuExpander.LOG.warn("Couldn't add the What's in Storage button: {}", err.toString());
        }
    }

    @SubscribeEvent
    public static void onRender(ScreenEvent.Render.Pre event) {
        var b = button;
        if (b == null || !(event.getScreen() instanceof StorageRoomScreen screen)) {
            return;
        }
        // Right-aligned with the container panel and 3 pixels below it. With guiTop 50, ySize 166
        // and a screen height of 220, y would be 219, which overflows, so it moves above the panel
        // to 31. If above does not fit either, it goes to the screen's bottom-right corner.
        int x = screen.getGuiLeft() + screen.getXSize() - b.getWidth();
        int y = screen.getGuiTop() + screen.getYSize() + 3;
        if (y + b.getHeight() > screen.height) {
            y = screen.getGuiTop() - b.getHeight() - 3;
        }
        if (y < 0) {
            x = screen.width - b.getWidth() - 4;
            y = screen.height - b.getHeight() - 4;
        }
        b.setX(x);
        b.setY(y);
        b.visible = true;
    }
}
