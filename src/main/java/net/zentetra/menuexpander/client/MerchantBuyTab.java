/*
 * Adds tabs above ZenteTra's Merchant screen, and the server's reply decides which ones show.
 * onInit builds both tabs hidden and bound to the merchant's id, records that id and sends a check
 * to the server. sells() stores the reply only if it is for the same merchant. onRender then shows
 * and positions the tabs every frame from that answer, and onRenderPost draws a Sell label in the
 * first slot while any tab is visible. All of this state is static and reset on each screen init.
 */
package net.zentetra.menuexpander.client;

import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.zentetra.menuexpander.MenuExpander;
import net.zentetra.menuexpander.trader.TraderPayloads;

/**
 * Adds "Buy supplies" and "Ledger" tabs above the Merchant screen, next to
 * a "Sell" label, shown only when the server says they apply.
 */
@EventBusSubscriber(modid = "zentetra_menu_expander", value = Dist.CLIENT)
public final class MerchantBuyTab {

    /** Flat tab drawn in the row above the frame. */
    private static final class Tab extends net.minecraft.client.gui.components.AbstractButton {
        private final Runnable action;
        Tab(Component label, Runnable onPress) {
            // Every tab is W by H; onRender sets its position each frame.
            super(0, 0, W, H, label);
            this.action = onPress;
        }
        @Override public void onPress() { action.run(); }
        @Override protected void renderWidget(net.minecraft.client.gui.GuiGraphics g, int mx, int my, float pt) {
            g.fill(getX(), getY(), getX() + width, getY() + height, isHoveredOrFocused() ? 0xFF555555 : 0xFF3B4E3E);
            net.minecraft.client.gui.Font font = net.minecraft.client.Minecraft.getInstance().font;
            g.drawCenteredString(font, getMessage(), getX() + width / 2, getY() + 5, 0xFFFFFFFF);
        }
        @Override protected void updateWidgetNarration(net.minecraft.client.gui.narration.NarrationElementOutput narration) {
            defaultButtonNarrationText(narration);
        }
    }

    private static final int W = 90, H = 18;
    private static Tab buy, ledger;

    /**
     * The merchant whose screen was built last, used to ignore replies meant for a different
     * merchant.
     */
    private static int currentId;
    /**
     * The server's latest answer for currentId; both are false until a reply arrives.
     */
    private static boolean sells, hasLedger;

    /** The server's answer for the open merchant: whether it sells, and whether there is a ledger. */
    public static void sells(int entity, boolean yes, boolean ledgerToo) {
        // A reply for another merchant, such as one answering a screen opened earlier, is dropped.
        if (entity != currentId) return;
        sells = yes;
        hasLedger = ledgerToo;
    }

    @SubscribeEvent
    public static void onInit(ScreenEvent.Init.Post e) {
        // Cleared first, so the render handlers do nothing once a non-Merchant screen is built.
        buy = null;
        ledger = null;
        if (!(e.getScreen() instanceof com.alex.test.ui.screen.MerchantScreen screen)) return;
        try {
            int id = screen.getMenu().merchantId();
            Tab buyTab = new Tab(Component.literal("Buy supplies"),
              () -> PacketDistributor.sendToServer(new TraderPayloads.Request(id)));
            buyTab.setTooltip(Tooltip.create(Component.literal(
              "Buy supplies for your village from this Merchant (ZenteTra Menu Expander)")));
            Tab ledgerTab = new Tab(Component.literal("Ledger"),
              () -> PacketDistributor.sendToServer(new TraderPayloads.LedgerRequest(id)));
            ledgerTab.setTooltip(Tooltip.create(Component.literal(
              "Your village's history with the Merchant (ZenteTra Menu Expander)")));
            // Hidden until the server answers the check sent below.
            ledgerTab.visible = false;
            buyTab.visible = false;
            e.addListener(buyTab);
            e.addListener(ledgerTab);
            buy = buyTab;
            ledger = ledgerTab;
            // The id and both answers are reset before the check is sent, so only the reply to
            // this check can make the tabs visible.
            currentId = id;
            hasLedger = false;
            sells = false;
            PacketDistributor.sendToServer(new TraderPayloads.Check(id));
        } catch (RuntimeException | LinkageError err) {
            MenuExpander.LOG.warn("Couldn't add the tabs to the Merchant screen: {}", err.toString());
        }
    }

    @SubscribeEvent
    public static void onRender(ScreenEvent.Render.Pre e) {
        if (buy == null || !(e.getScreen() instanceof com.alex.test.ui.screen.MerchantScreen screen)) return;
        // The tabs sit in a row just above the frame; without room there they stay hidden.
        int y = screen.getGuiTop() - H - 2;
        int slot = 1;     // slot 0 holds the Sell label
        buy.visible = sells && y >= 0;
        if (buy.visible) {
            // Slots are W + 4 = 94 pixels apart, measured from the frame's left edge. Buy goes in
            // slot 1, and Ledger takes the next free slot: slot 2, or slot 1 when Buy is hidden.
            buy.setX(screen.getGuiLeft() + slot * (W + 4));
            buy.setY(y);
            slot++;
        }
        ledger.visible = hasLedger && y >= 0;
        if (ledger.visible) {
            ledger.setX(screen.getGuiLeft() + slot * (W + 4));
            ledger.setY(y);
        }
    }

    /** Draws the Sell label in the first slot of the tab row while any tab shows. */
    @SubscribeEvent
    public static void onRenderPost(ScreenEvent.Render.Post e) {
        // ledger is always assigned together with buy in onInit, so it is non-null whenever buy
        // is.
        if (buy == null || (!buy.visible && !ledger.visible)
          || !(e.getScreen() instanceof com.alex.test.ui.screen.MerchantScreen screen)) return;
        net.minecraft.client.gui.GuiGraphics g = e.getGuiGraphics();
        net.minecraft.client.gui.Font font = net.minecraft.client.Minecraft.getInstance().font;
        int x = screen.getGuiLeft(), y = screen.getGuiTop() - H - 2;
        // Drawn in slot 0 at the tabs' size, 90 by H, with the text centred at half that width,
        // 45.
        g.fill(x, y, x + W, y + H, 0xFF4E6F53);
        g.drawCenteredString(font, "Sell", x + W / 2, y + 5, 0xFFFFFFFF);
    }

    private MerchantBuyTab() {}
}
