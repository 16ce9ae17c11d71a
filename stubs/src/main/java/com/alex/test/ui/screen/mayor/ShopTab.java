/*
 * Stand-in for ZenteTra's ShopTab (com.alex.test.ui.screen.mayor): the Mayor's shop cards.
 * Written from the mod's calls and its mixin (renderCard, clickCards, description).
 */
package com.alex.test.ui.screen.mayor;

import com.alex.test.network.MayorShopPayloads;
import com.alex.test.town.MayorShop;
import com.alex.test.town.TradeOfferEntry;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/** One card per offer, two to a row; a click on an affordable card buys it. */
public class ShopTab {

    private static final int W = 130;
    private static final int H = 36;

    private final UUID villageId;
    private final List<TradeOfferEntry> offers;
    private final int x;
    private final int y;

    public ShopTab(UUID villageId, List<TradeOfferEntry> offers, int x, int y) {
        this.villageId = villageId;
        this.offers = offers;
        this.x = x;
        this.y = y;
    }

    void render(GuiGraphics g, int mouseX, int mouseY) {
        int emeralds = balance();
        g.drawString(Minecraft.getInstance().font, "Village emeralds: " + emeralds, x, y,
                0xFFE0B040, false);
        for (int i = 0; i < offers.size(); i++) {
            renderCard(g, offers.get(i), cardX(i), cardY(i), emeralds);
        }
    }

    /** Icon, name, price (green when affordable) and description. */
    private void renderCard(GuiGraphics g, TradeOfferEntry e, int cx, int cy, int emeralds) {
        Font font = Minecraft.getInstance().font;
        ItemStack icon = MayorLook.icon(e.itemId());
        int price = e.price();
        g.fill(cx, cy, cx + W, cy + H, 0xFF2A2A2A);
        g.renderItem(icon, cx + 2, cy + 2);
        g.drawString(font, MayorLook.trim(e.name(), W - 60), cx + 20, cy + 2, 0xFFFFFFFF, false);
        String cost = price == Integer.MAX_VALUE ? "-" : price + " E";
        g.drawString(font, cost, cx + W - 2 - font.width(cost), cy + 2,
                emeralds >= price ? 0xFF55FF55 : 0xFFFF5555, false);
        g.drawString(font, MayorLook.trim(description(e), W - 4), cx + 2, cy + 20, 0xFFAAAAAA,
                false);
    }

    boolean clickCards(double mouseX, double mouseY) {
        for (int i = 0; i < offers.size(); i++) {
            TradeOfferEntry e = offers.get(i);
            if (mouseX >= cardX(i) && mouseX < cardX(i) + W && mouseY >= cardY(i)
                    && mouseY < cardY(i) + H) {
                if (balance() >= e.price()) {
                    PacketDistributor.sendToServer(new MayorShopPayloads.Buy(villageId,
                            e.itemId()));
                }
                return true;
            }
        }
        return false;
    }

    /** The offer's hint, else what kind of offer it is. */
    static String description(TradeOfferEntry e) {
        if (e.hint() != null && !e.hint().isEmpty()) return e.hint();
        return e.professions() ? "For the village's workers" : "For the village";
    }

    /** The village's emeralds the client player carries. */
    private int balance() {
        Inventory inv = Minecraft.getInstance().player.getInventory();
        int n = 0;
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (MayorShop.isVillageEmerald(s, villageId)) n += s.getCount();
        }
        return n;
    }

    private int cardX(int i) {
        return x + (i % 2) * (W + 4);
    }

    private int cardY(int i) {
        return y + 12 + (i / 2) * (H + 4);
    }
}
