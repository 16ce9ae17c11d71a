/*
 * While a VillagerScreen is open, this client code keeps asking the server for a "why" record
 * about the villager the menu shows. It draws the record as a strip just under the screen, or just
 * above it if there is no room below, with a Presets button and, for a Tradesman, a Market button.
 * All state is static and shared by the handlers: asking holds the villager id (-1 means the panel
 * is off), last holds the latest reply for that id, and nextAsk is the deadline for the next
 * request. onInit builds the buttons and sends the first request, receive keeps matching replies,
 * onRender re-asks and lays everything out each frame, and onClose resets it all.
 */
package net.zentetra.menuexpander.client;

import com.alex.test.entity.NpcEntity;
import com.alex.test.ui.screen.VillagerScreen;
import com.alex.test.village.villagers.core.Profession;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.zentetra.menuexpander.info.InfoPayloads;
import net.zentetra.menuexpander.market.MarketPayloads;
import net.zentetra.menuexpander.preset.Presets;

/**
 * The "Why?" line next to the villager screen: the server's headline for this villager, with
 * the details on hover. It is asked for again every five seconds while the screen is open.
 *
 * Two buttons sit on the same row: every villager gets "Presets" (save this villager's job
 * setup and give it to others), and a Tradesman also gets "Market" (open the village's P2P
 * market).
 */
@EventBusSubscriber(modid = "zentetra_menu_expander", value = Dist.CLIENT)
public final class VillagerWhy {

    private VillagerWhy() {
    }

    /**
     * Strip height in pixels, used both to decide whether the strip fits and as the hover band for
     * the tooltip.
     */
    private static final int H = 16;
    /**
     * PW is the Presets button width; BG and BORDER are ARGB fill colours for the strip and its
     * one-pixel frame.
     */
    private static final int PW = 54, BG = 0xe0202020, BORDER = 0xff404040;

    /**
     * Only ever holds a reply for the current asking id; null makes the strip read "Checking...".
     */
    private static InfoPayloads.Why last;
    private static int asking = -1;
    private static long nextAsk;
    private static FlatButton presets;
    private static FlatButton marketBtn;
    /**
     * Market button width; with Market present the button area is PW + MW + a 2 px gap.
     */
    private static final int MW = 44;

    public static void receive(InfoPayloads.Why w) {
        // Replies for any other villager are dropped, so a late answer meant for a previous screen
        // never shows on this one.
        if (w.entity() == asking) {
            last = w;
        }
    }

    @SubscribeEvent
    public static void onInit(ScreenEvent.Init.Post e) {
        // Cleared before the screen check so buttons from an earlier screen are never positioned
        // or rendered on a later one.
        presets = null;
        marketBtn = null;
        if (!(e.getScreen() instanceof VillagerScreen s)) {
            return;
        }
        try {
            int id = s.getMenu().getVillagerId();
            // The old reply is kept when the same villager is initialised again, so the strip
            // keeps its headline instead of falling back to "Checking...".
            if (id != asking) {
                last = null;
            }
            asking = id;
            // The first periodic re-ask in onRender comes 5 s after this initial request.
            nextAsk = System.currentTimeMillis() + 5000L;
            PacketDistributor.sendToServer(new InfoPayloads.WhyRequest(id));

            FlatButton b = new FlatButton(0, 0, PW, 14, Component.literal("Presets"),
                    () -> PacketDistributor.sendToServer(new Presets.Request(id)));
            b.setTooltip(Tooltip.create(Component.literal(
                    "Save this villager's job settings and give them to others (ZenteTra Menu Expander)")));
            // Hidden until onRender gives it a position; it stays hidden whenever the strip can't
            // fit on screen.
            b.visible = false;
            e.addListener(b);
            presets = b;

            Minecraft mc = Minecraft.getInstance();
            // Market only appears when the entity is loaded client-side and is a Tradesman;
            // otherwise marketBtn stays null and no room is reserved for it.
            if (mc.level != null && mc.level.getEntity(id) instanceof NpcEntity n
                    && n.getProfession() == Profession.TRADESMAN) {
                FlatButton mb = new FlatButton(0, 0, MW, 14, Component.literal("Market"),
                        () -> PacketDistributor.sendToServer(new MarketPayloads.Request(id)));
                mb.setTooltip(Tooltip.create(Component.literal(
                        "This village's P2P Market: buy from other villages and list goods for sale"
                                + " (turn on P2P Market in Trade Settings first)")));
                mb.visible = false;
                e.addListener(mb);
                marketBtn = mb;
            }
        } catch (RuntimeException | LinkageError err) {
            asking = -1; // panel simply stays off
        }
    }

    @SubscribeEvent
    public static void onRender(ScreenEvent.Render.Post e) {
        // asking < 0 covers both a closed screen and an init that failed in the catch above.
        if (!(e.getScreen() instanceof VillagerScreen s) || asking < 0) {
            return;
        }
        if (System.currentTimeMillis() >= nextAsk) {
            nextAsk = System.currentTimeMillis() + 5000L;
            PacketDistributor.sendToServer(new InfoPayloads.WhyRequest(asking));
        }
        GuiGraphics g = e.getGuiGraphics();
        Font font = Minecraft.getInstance().font;
        int x = s.getGuiLeft(), w = s.getXSize();
        int y = s.getGuiTop() + s.getYSize() + 3; // just under the screen
        // Example: a strip below would end at top + height + 3 + 16; if that passes the screen
        // height, the strip goes to top - 19 instead.
        if (y + H > s.height) {
            y = s.getGuiTop() - H - 3; // doesn't fit below; try above
        }
        // It fits neither below nor above, so the buttons are hidden too and can't be clicked
        // while invisible.
        if (y < 0) {
            if (presets != null) {
                presets.visible = false;
            }
            if (marketBtn != null) {
                marketBtn.visible = false;
            }
            return;
        }

        // Example: with Market present, 54 + 44 + 2 = 100 px are kept free on the right.
        int buttons = PW + (marketBtn != null ? MW + 2 : 0);

        g.fill(x - 1, y - 1, x + w + 1, y + H + 1, BORDER);
        g.fill(x, y, x + w, y + H, BG);

        String head = last == null ? "Checking..." : last.headline();
        int colour = last == null ? 0xFFAAAAAA : last.color();
        // the text lives on the left; stop it before the buttons
        String text = "Why? " + head;
        // Each pass drops four characters and adds "...", so the text gets one character shorter
        // per pass; it stops at 8 characters. Example: w = 176 without Market leaves 176 - 14 - 54
        // = 108 px for the text.
        while (font.width(text) > w - 14 - buttons && text.length() > 8) {
            text = text.substring(0, text.length() - 4) + "...";
        }
        g.drawString(font, text, x + 5, y + 4, colour, false);

        int mx = e.getMouseX(), my = e.getMouseY();
        if (presets != null) {
            // Presets sits flush right, one pixel in; Market goes to its left at x + w - buttons -
            // 1, which leaves the 2 px gap between them.
            presets.setX(x + w - PW - 1);
            presets.setY(y + 1);
            presets.visible = true;
            presets.render(g, mx, my, e.getPartialTick());
        }
        if (marketBtn != null) {
            marketBtn.setX(x + w - buttons - 1);
            marketBtn.setY(y + 1);
            marketBtn.visible = true;
            marketBtn.render(g, mx, my, e.getPartialTick());
        }

        // hovering the text shows the detail list, skipping lines that repeat the headline
        if (last != null && mx >= x && mx < x + w - buttons - 2 && my >= y && my < y + H) {
            List<FormattedCharSequence> lines = new ArrayList<>();
            lines.add(Component.literal(last.headline()).getVisualOrderText());
            for (String d : last.details()) {
                // Skips a detail equal to the headline, and a "Right now: X" detail whose X
                // already ends the headline as ": X"; 11 is the length of "Right now: ".
                if (!d.equals(last.headline())
                        && !(d.startsWith("Right now: ")
                        && last.headline().endsWith(": " + d.substring(11)))) {
                    // Each detail is wrapped at 220 px, and every wrapped piece becomes its own
                    // tooltip line.
                    lines.addAll(font.split(Component.literal("• " + d), 220));
                }
            }
            g.renderTooltip(font, lines, mx, my);
        }
    }

    @SubscribeEvent
    public static void onClose(ScreenEvent.Closing e) {
        if (e.getScreen() instanceof VillagerScreen) {
            asking = -1;
            last = null;
            presets = null;
            marketBtn = null;
            SkillTreeClient.clear();
        }
    }
}
