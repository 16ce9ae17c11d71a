/*
 * Adds extra buttons to ZenteTra's Mayor stats screen on the client. Each time that screen is
 * built, onInit creates the buttons hidden, binds them to the screen's village id and keeps them
 * in static fields. Before every frame, onRender places them and decides which to show, so their
 * positions follow window size and page changes. The static fields are the only state the two
 * handlers share, and they are cleared on every screen init. Which building is open and which page
 * is showing are read by reflection from the screen's private state, and the looked-up members are
 * cached after the first lookup.
 */
package net.zentetra.menuexpander.client;

import com.alex.test.town.BuildingInstanceEntry;
import com.alex.test.ui.screen.mayor.MayorStatsScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.zentetra.menuexpander.MenuExpander;
import net.zentetra.menuexpander.info.FloorView;
import net.zentetra.menuexpander.info.InfoPayloads;
import net.zentetra.menuexpander.mixin.client.MayorScreenAccess;
import net.zentetra.menuexpander.village.VillageRulesPayloads;

/** Adds the More rules, Check building, Show floor, Priorities and diary buttons to the Mayor screen (client-side only). */
@EventBusSubscriber(modid = "zentetra_menu_expander", value = Dist.CLIENT)
public final class MayorButton {

    /* --- button sizes and colours --- */
    private static final int W = 72, H = 18, GAP = 6, CHECK_W = 84;
    /**
     * Flat's normal fill, its fill while hovered or focused, and its label colour, all ARGB with
     * full alpha.
     */
    private static final int FILL = 0xFF3B4E3E, HOVER = 0xFF4E6F53, TEXT = 0xFFFFFFFF;

    /**
     * Buttons made by the latest onInit for a Mayor screen. They stay null when the last screen
     * built was something else or setup stopped early, and diary also stays null when the player
     * lacks permission; onRender skips every null one.
     */
    private static Flat current, check, floor, diary, prio;
    private static final int FLOOR_W = 72, DIARY_W = 96;

    @SubscribeEvent
    public static void onInit(ScreenEvent.Init.Post e) {
        // Cleared first, so buttons from an earlier Mayor screen are never moved or shown after a
        // different screen opens.
        current = null;
        check = null;
        floor = null;
        diary = null;
        prio = null;
        if (!(e.getScreen() instanceof MayorStatsScreen screen)) return;
        try {
            // The village the open screen is about; its rules are asked for by this id.
            java.util.UUID village = screen.getMenu().villageId();
            // With no village there are no rules to request, so no button is added and current
            // stays null, which keeps onRender idle.
            if (village == null) return;
            // Made at 0,0 and hidden; onRender moves it into place before showing it, so no frame
            // draws it at the origin.
            Flat moreRules = new Flat(0, 0, Component.literal("More rules"),
              () -> PacketDistributor.sendToServer(new VillageRulesPayloads.Request(village)));
            moreRules.setTooltip(Tooltip.create(Component.literal(
              "This village's extra rules (ZenteTra Menu Expander)")));
            moreRules.visible = false;
            e.addListener(moreRules);
            // Assigned before the other buttons are made, so if a later step throws, More rules
            // still appears and the unset buttons are skipped by onRender.
            current = moreRules;

            // "Check building" sits to the LEFT of More rules, same row.
            Flat checkBtn = new Flat(0, 0, Component.literal("Check building"), () -> {
                // Read when pressed rather than at init, so it follows whatever building is open
                // at that moment; with none open, the press does nothing.
                java.util.UUID building = selectedBuilding(screen);
                if (building != null) PacketDistributor.sendToServer(
                  new InfoPayloads.CheckRequest(village, building));
            }, CHECK_W);
            checkBtn.setTooltip(Tooltip.create(Component.literal(
              "What this building needs, and which blocks counted (ZenteTra Menu Expander)")));
            checkBtn.visible = false;
            e.addListener(checkBtn);
            check = checkBtn;

            // "Show floor" sits left of Check building: asks the server to show
            // this building's room in the world, then closes the screen.
            Flat floorBtn = new Flat(0, 0, Component.literal("Show floor"), () -> {
                java.util.UUID building = selectedBuilding(screen);
                if (building == null) return;
                PacketDistributor.sendToServer(new FloorView.Request(village, building));
                // Closing the screen returns the view to the world so the room the server shows
                // can be seen.
                net.minecraft.client.Minecraft.getInstance().setScreen(null);
            }, FLOOR_W);
            floorBtn.setTooltip(Tooltip.create(Component.literal(
              "Show this building's room in the world for a minute: the exact floor tiles ZenteTra"
              + " counts, the floor it left out and why, and which working blocks count. Also: sneak"
              + " and right-click its token frame with an empty hand (ZenteTra Menu Expander)")));
            floorBtn.visible = false;
            e.addListener(floorBtn);
            floor = floorBtn;

            // Priorities: what each profession does first, for this village.
            Flat prioBtn = new Flat(0, 0, Component.literal("Priorities"),
              () -> VillageRulesScreen.requestPriorities(village), CHECK_W);
            prioBtn.setTooltip(Tooltip.create(Component.literal(
              "What each profession does first: the village's priorities for every job (ZenteTra Menu Expander)")));
            prioBtn.visible = false;
            e.addListener(prioBtn);
            prio = prioBtn;

            // Operators only: toggle streaming villager diaries live into chat.
            net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
            // Only players who pass the permission-level 2 check get the diary toggle; for
            // everyone else diary stays null.
            if (mc.player != null && mc.player.hasPermissions(2)) {
                Flat diaryBtn = new Flat(0, 0, diaryLabel(), () -> {
                    // Flips the stored setting, saves it, tells the server, then relabels the
                    // button so its symbol matches the new state.
                    boolean on = !BorderSwitch.DIARY_CHAT.get();
                    BorderSwitch.DIARY_CHAT.set(on);
                    BorderSwitch.DIARY_CHAT.save();
                    BorderSwitch.sendDiary(on);
                    // Goes through the static field because the lambda can't name diaryBtn inside
                    // its own initializer; diary is assigned below, before any press can happen.
                    if (diary != null) diary.setMessage(diaryLabel());
                }, DIARY_W);
                diaryBtn.setTooltip(Tooltip.create(Component.literal(
                  "Operators: show the diary of this village's villagers live in chat. "
                  + "Diaries are always recorded; read one on a villager's Log tab (ZenteTra Menu Expander)")));
                diaryBtn.visible = false;
                e.addListener(diaryBtn);
                diary = diaryBtn;
            }
        } catch (RuntimeException | LinkageError err) {
            // Setup errors, linkage errors included, are only logged, and the screen opens with
            // whichever buttons were already added.
            MenuExpander.LOG.warn("Couldn't add the More rules button to the Mayor screen: {}", err.toString());
        }
    }

    @SubscribeEvent
    public static void onRender(ScreenEvent.Render.Pre e) {
        // Read into a local so the null check and all the layout below use one reference, even if
        // onInit runs again.
        Flat moreRules = current;
        if (moreRules == null || !(e.getScreen() instanceof MayorStatsScreen screen)) return;
        try {
            // Above the frame's right edge when there is room, otherwise just left
            // of the Wiki button near the top of the frame.
            int wiki = ((MayorScreenAccess) (Object) screen).zentetraMenuExpander$wikiButtonX();
            // Example: with getGuiTop 40, above is 40 - 18 - 2 = 20, so the button sits above the
            // frame at its right edge. With getGuiTop 15, above is -5, which is below the 2px
            // margin, so the button goes inside the frame's top, ending GAP pixels left of the
            // Wiki button.
            int above = screen.getGuiTop() - H - 2;
            if (above >= 2) {
                moreRules.setX(screen.getGuiLeft() + screen.getXSize() - W);
                moreRules.setY(above);
            } else {
                moreRules.setX(wiki - GAP - W);
                moreRules.setY(screen.getGuiTop() + 3);
            }
            moreRules.visible = true;

            // The diary toggle shares More rules' row but sits at the frame's left edge; it
            // doesn't depend on the page.
            Flat diaryBtn = diary;
            if (diaryBtn != null) {       // operators' diary toggle, at the frame's left edge
                diaryBtn.setX(screen.getGuiLeft());
                diaryBtn.setY(moreRules.getY());
                diaryBtn.visible = true;
            }

            Flat checkBtn = check;
            if (checkBtn != null) {
                // Each button to the left is placed at its right neighbour's x minus GAP minus its
                // own width. For example, More rules at x 300 puts Check building at 300 - 6 - 84
                // = 210 and Show floor at 210 - 6 - 72 = 132.
                checkBtn.setX(moreRules.getX() - GAP - checkBtn.getWidth());
                checkBtn.setY(moreRules.getY());
                // Re-evaluated every frame, so Check building and Show floor appear only while a
                // building's detail view is open.
                checkBtn.visible = selectedBuilding(screen) != null;
                // Left of Check building, shown together with it.
                Flat floorBtn = floor;
                if (floorBtn != null) {
                    floorBtn.setX(checkBtn.getX() - GAP - floorBtn.getWidth());
                    floorBtn.setY(checkBtn.getY());
                    floorBtn.visible = checkBtn.visible;
                }
            }

            // In Check building's spot, only on the professions or miner page.
            Flat prioBtn = prio;
            if (prioBtn != null) {
                // Priorities takes the same spot as Check building, which is shown only with an
                // open building; Priorities is shown only on the professions or miner page.
                prioBtn.setX(moreRules.getX() - GAP - prioBtn.getWidth());
                prioBtn.setY(moreRules.getY());
                prioBtn.visible = onProfessions(screen);
            }
        } catch (RuntimeException | LinkageError err) {
            moreRules.visible = false;     // never let a layout hiccup affect the screen
            // The other buttons are hidden as well, so none is left drawn at an old position.
            if (check != null) check.visible = false;
            if (floor != null) floor.visible = false;
            if (prio != null) prio.visible = false;
        }
    }

    /** Flat filled button with centred text. */
    private static final class Flat extends AbstractButton {
        private final Runnable action;
        /**
         * Without a width, a button gets the default width W; every Flat is H high.
         */
        Flat(int x, int y, Component label, Runnable onPress) { this(x, y, label, onPress, W); }
        Flat(int x, int y, Component label, Runnable onPress, int width) {
            super(x, y, width, H, label);
            this.action = onPress;
        }
        @Override public void onPress() { action.run(); }
        @Override protected void renderWidget(GuiGraphics g, int mx, int my, float pt) {
            // The whole widget is filled, in the hover colour while hovered or focused and in the
            // normal colour otherwise.
            g.fill(getX(), getY(), getX() + width, getY() + height, isHoveredOrFocused() ? HOVER : FILL);
            Font font = Minecraft.getInstance().font;
            // The label is centred horizontally from its pixel width. Vertically, (height - 8) / 2
            // with height 18 gives an offset of 5. The final false draws the text without a
            // shadow.
            g.drawString(font, getMessage(), getX() + (width - font.width(getMessage())) / 2,
              getY() + (height - 8) / 2, TEXT, false);
        }
        @Override protected void updateWidgetNarration(NarrationElementOutput narration) { defaultButtonNarrationText(narration); }
    }

    private static Component diaryLabel() {
        // The leading symbol depends on DIARY_CHAT, so the label always shows the current setting.
        return Component.literal((BorderSwitch.DIARY_CHAT.get() ? "\u2611" : "\u2610") + " Diary in chat");
    }

    // --- which building the Buildings page currently has open ---------------
    // Read by reflection: the Mayor screen keeps its building selection private.
    private static java.lang.reflect.Field infoField;
    /**
     * Cached after the first lookup. The methods are looked up on the runtime classes of the
     * objects the screen returns, so later calls rely on those same classes.
     */
    private static java.lang.reflect.Method detailShown, buildingsPage, selectedIdx, instances;

    /** The building the Buildings page has open, or null. */
    static java.util.UUID selectedBuilding(MayorStatsScreen screen) {
        try {
            if (infoField == null) {
                infoField = MayorStatsScreen.class.getDeclaredField("info");
                infoField.setAccessible(true);
            }
            Object info = infoField.get(screen);
            if (info == null) return null;
            if (detailShown == null) {
                // buildingDetailShown and buildings are looked up together, and a null detailShown
                // is what triggers that lookup.
                detailShown = info.getClass().getDeclaredMethod("buildingDetailShown");
                detailShown.setAccessible(true);
                buildingsPage = info.getClass().getDeclaredMethod("buildings");
                buildingsPage.setAccessible(true);
            }
            // Only an open building detail view counts as a selection.
            if (!(boolean) detailShown.invoke(info)) return null;
            Object page = buildingsPage.invoke(info);
            if (selectedIdx == null) {
                selectedIdx = page.getClass().getDeclaredMethod("selected");
                selectedIdx.setAccessible(true);
                instances = page.getClass().getDeclaredMethod("instances");
                instances.setAccessible(true);
            }
            int i = (int) selectedIdx.invoke(page);
            java.util.List<?> list = (java.util.List<?>) instances.invoke(page);
            // A negative index, or one at or past the end (for example 3 in a list of 3), gives
            // null instead of throwing.
            if (i < 0 || i >= list.size()) return null;
            return ((BuildingInstanceEntry) list.get(i)).id();
        } catch (ReflectiveOperationException | RuntimeException | LinkageError err) {
            // Any failure, such as a member that isn't found or a failed cast, reads as no
            // building, which hides Check building and Show floor.
            return null;
        }
    }

    private static java.lang.reflect.Method pageOf;

    /** True on the professions or miner page. */
    static boolean onProfessions(MayorStatsScreen screen) {
        try {
            if (pageOf == null) {
                pageOf = MayorStatsScreen.class.getDeclaredMethod("page");
                pageOf.setAccessible(true);
            }
            Object page = pageOf.invoke(screen);
            // Matched by the enum constant's name, so the enum type is never referenced here; any
            // other page, or a value that isn't an enum, gives false.
            return page instanceof Enum<?> en && (en.name().equals("PROFESSIONS") || en.name().equals("MINER"));
        } catch (ReflectiveOperationException | RuntimeException | LinkageError err) {
            return false;
        }
    }

    /**
     * Holds only static event handlers, so it is never instantiated.
     */
    private MayorButton() {}
}
