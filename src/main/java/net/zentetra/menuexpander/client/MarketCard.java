/*
 * Builds and draws an item detail card. Static helpers read a stack's enchantments, durability and
 * food data and format prices and price comparisons. of() turns a stack, an optional village line
 * and optional trade lines into a Card made of a title and logical Rows. draw() wraps those rows
 * into Drawn lines at the card width and trims them to the screen height. It then places the card
 * beside the cursor and paints it above other GUI content. A Card holds no layout, so the same one
 * can be drawn on every frame at any screen size.
 */
package net.zentetra.menuexpander.client;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * The card the trade browser hangs next to a hovered row: the item, its
 * enchantments, its durability, its anvil cost, what it feeds you, the village
 * it comes from, and the trade lines under it.
 */
final class MarketCard {
    /**
     * An upper bound only; draw also caps the width at the screen width minus 8, with a floor of
     * 80.
     */
    static final int MAX_W  = 216;   // pixels, padding included
    static final int PAD    = 6;
    static final int LINE   = 10;    // height of one text line
    static final int GAP    = 4;     // height of a blank gap row

    /**
     * One row of the card. A null text is a blank gap; a bar of 0..1 draws a
     * durability bar in front of the text, -1 draws none.
     */
    record Row(Component text, float bar) {
        static Row of(Component c)   { return new Row(c, -1f); }
        static Row gap()             { return new Row(null, -1f); }
    }

    /**
     * The stack is drawn as an icon at the top-left, and the title is drawn beside it.
     */
    record Card(ItemStack stack, Component title, List<Row> rows) {}

    static Component text(String s, int colour) {
        return Component.literal(s).withColor(colour);
    }

    /** The stored enchantments of a book, else the item's own; never null. */
    static ItemEnchantments enchantments(ItemStack stack) {
        // Enchanted books keep their enchantments in the stored component. An item whose stored
        // set is missing or empty falls back to its applied enchantments.
        ItemEnchantments stored = stack.get(DataComponents.STORED_ENCHANTMENTS);
        if (stored == null || stored.isEmpty()) stored = stack.get(DataComponents.ENCHANTMENTS);
        return stored != null ? stored : ItemEnchantments.EMPTY;
    }

    /** Whether the item carries any enchantments. */
    static boolean enchanted(ItemStack stack) {
        return !enchantments(stack).isEmpty();
    }

    /** Durability 0..1 for a damageable item, for the little bar -- 1 for anything else. */
    static float durability(ItemStack stack) {
        if (!stack.isDamageableItem() || stack.getMaxDamage() <= 0) return 1f;
        // Damage past the maximum counts as zero left. For example, max 250 with damage 200 gives
        // 50/250 = 0.2.
        return (float) Math.max(0, stack.getMaxDamage() - stack.getDamageValue()) / stack.getMaxDamage();
    }

    /** Lower-cased item name + every enchantment name: the search looks at what the card shows. */
    static String searchText(ItemStack stack) {
        StringBuilder sb = new StringBuilder(stack.getHoverName().getString());
        // Appends each enchantment with its level, separated by spaces. Lower-casing with
        // Locale.ROOT keeps matching independent of the default locale.
        for (Object2IntMap.Entry<Holder<Enchantment>> e : enchantments(stack).entrySet()) {
            sb.append(' ').append(Enchantment.getFullname(e.getKey(), e.getIntValue()).getString());
        }
        return sb.toString().toLowerCase(Locale.ROOT);
    }

    /**
     * How far `each` lies under or over the usual price `value`, in percent.
     * Null when either is not positive.
     *
     * `higherIsGood` flips the colour.
     */
    static Component compare(double each, double value, boolean higherIsGood) {
        if (value <= 0 || each <= 0) return null;
        // For example, each 12 against value 10 gives 20, shown as "20% over". Each 9.96 gives
        // -0.4, which rounds to 0 and is reported as the usual price.
        int pct = (int) Math.round((each - value) / value * 100.0);
        if (pct == 0) return text("At the usual price", 0xFFAAAAAA);
        boolean under = pct < 0;
        return text(Math.abs(pct) + "% " + (under ? "under" : "over") + " the usual price",
                under != higherIsGood ? 0xFF8FE83F : 0xFFE0B040);
    }

    /**
     * A price: whole numbers and anything from 10 up print without decimals,
     * smaller fractions get two, and under 0.1 three.
     */
    static String each(double value) {
        // For example, 12.4 gives "12" and 3.0 gives "3", while 0.25 gives "0.25" and 0.05 gives
        // "0.050".
        if (value >= 10 || value == Math.rint(value)) return String.valueOf((int) Math.round(value));
        return String.format(Locale.ROOT, value < 0.1 ? "%.3f" : "%.2f", value);
    }

    /** Build a card for a hovered row. Pass null for `villageLine` or `trade` when absent. */
    static Card of(ItemStack stack, String villageLine, List<Component> trade) {
        List<Row> rows = new ArrayList<>();
        ItemEnchantments ench = enchantments(stack);

        // Only a book with at least one enchantment gets the enchantment-list title; a book
        // without any takes the ordinary path.
        boolean book = stack.is(Items.ENCHANTED_BOOK) && !ench.isEmpty();

        Component title;
        if (book) {
            MutableComponent t = Component.empty();
            boolean first = true;
            for (Object2IntMap.Entry<Holder<Enchantment>> e : ench.entrySet()) {
                if (!first) t.append(Component.literal(", ").withColor(0xFFAAAAAA));
                // Curses show in red and other enchantments in gold, with grey commas between
                // them.
                t.append(Enchantment.getFullname(e.getKey(), e.getIntValue()).copy()
                        .withColor(curse(e.getKey()) ? 0xFFFF6B6B : 0xFFFFE070));
                first = false;
            }
            title = t;
            rows.add(Row.of(text("Enchanted Book", 0xFFAAAAAA)));
        } else {
            // The ordinary title takes the colour of the item's rarity, and its enchantments
            // follow as separate purple (or red for curses) rows.
            title = Component.empty().append(stack.getHoverName()).withStyle(stack.getRarity().color());
            for (Object2IntMap.Entry<Holder<Enchantment>> e : ench.entrySet()) {
                rows.add(Row.of(Enchantment.getFullname(e.getKey(), e.getIntValue()).copy()
                        .withColor(curse(e.getKey()) ? 0xFFFF6B6B : 0xFFB8A0FF)));
            }
        }

        if (stack.isDamageableItem() && stack.getMaxDamage() > 0) {
            int max = stack.getMaxDamage();
            int left = Math.max(0, max - stack.getDamageValue());
            // For example, max 250 with damage 50 gives "200 / 250 (80%)" and a bar at 0.8; an
            // undamaged item shows "(new)" and a full bar.
            rows.add(new Row(text(left + " / " + max + (left < max
                    ? " (" + Math.round(left * 100f / max) + "%)" : " (new)"), 0xFFFFFFFF),
                    (float) left / max));
        }

        int repair = stack.getOrDefault(DataComponents.REPAIR_COST, 0);
        if (repair > 0) {
            // Adds an "s" to "level" for any cost other than 1.
            rows.add(Row.of(text("Been on an anvil: " + repair + " extra level"
                    + (repair == 1 ? "" : "s") + " to work on it again", 0xFFAAAAAA)));
        }

        FoodProperties food = stack.get(DataComponents.FOOD);
        if (food != null) {
            rows.add(Row.of(text("Hunger: " + food.nutrition() + "   Saturation: "
                    + String.format(Locale.ROOT, "%.1f", food.saturation()), 0xFFFFFFFF)));
            for (FoodProperties.PossibleEffect pe : food.effects()) {
                MobEffectInstance fx = pe.effect();
                String line = fx.getEffect().value().getDisplayName().getString();
                if (fx.getAmplifier() > 0) line += " " + (fx.getAmplifier() + 1);
                // Duration is in ticks; 700 ticks is 35 seconds, which shows as "0:35". An
                // amplifier of 1 shows as level 2, and a probability of 0.3 shows as "30% chance".
                int sec = fx.getDuration() / 20;
                if (sec > 0) line += " (" + (sec / 60) + ":" + String.format(Locale.ROOT, "%02d", sec % 60) + ")";
                if (pe.probability() < 1f) line += ", " + Math.round(pe.probability() * 100f) + "% chance";
                rows.add(Row.of(text(line, fx.getEffect().value().isBeneficial() ? 0xFF9FD0FF : 0xFFFF6B6B)));
            }
            // Compares the stack's food component with the item's default one. Any difference adds
            // a line: a nutrition gain, a nutrition loss, or, when nutrition is equal, the recipe
            // note.
            FoodProperties plain = stack.getItem().components().get(DataComponents.FOOD);
            if (plain != null && !food.equals(plain)) {
                int more = food.nutrition() - plain.nutrition();
                rows.add(Row.of(text("Cooked by a villager: " + (more > 0
                        ? more + " more hunger than plain (" + plain.nutrition() + ")"
                        : more < 0 ? (-more) + " less hunger than plain (" + plain.nutrition() + ")"
                        : "its own recipe"), 0xFF8FE83F)));
            }
        }

        // A blank village line is treated like a missing one.
        if (villageLine != null && !villageLine.isBlank()) {
            rows.add(Row.of(text("From " + villageLine, 0xFFAAAAAA)));
        }

        if (trade != null && !trade.isEmpty()) {
            // A blank gap before the trade lines.
            rows.add(Row.gap());
            for (Component c : trade) {
                // Null trade entries are dropped, but the gap row is still added once the list
                // itself is non-empty.
                if (c != null) rows.add(Row.of(c));
            }
        }

        return new Card(stack, title, rows);
    }

    private static boolean curse(Holder<Enchantment> e) {
        return e.is(EnchantmentTags.CURSE);
    }

    /** One wrapped line as drawn: its text (null for spacing), indent, bar (-1 for none) and height. */
    private record Drawn(FormattedCharSequence text, int x, float bar, int h) {}

    /** Draw the card with its top-left near the cursor, always on-screen. */
    static void draw(GuiGraphics g, Font font, Card c, int mx, int my, int screenW, int screenH) {
        // For example, a 150-wide screen gives a 142-wide card, and a 60-wide screen still gives
        // 80.
        int maxW = Math.max(80, Math.min(MAX_W, screenW - 8));
        int barW = 44;
        int inner = maxW - PAD * 2;

        // Wrap every row to the card's width; a bar holds its indent so it still lines up.
        List<Drawn> lines = new ArrayList<>();
        // The title sits right of the item icon.
        List<FormattedCharSequence> title = font.split(c.title(), Math.max(40, inner - 20));
        // The title is indented 20 pixels and wrapped 20 pixels narrower so it clears the item
        // icon.
        for (FormattedCharSequence part : title) lines.add(new Drawn(part, 20, -1f, LINE));
        // Space under the title so the rows clear the item icon; just a little when the title wraps.
        if (title.size() < 2) {
            // A one-line title gets an 8-pixel spacer, so the title and spacer together span the
            // icon's 18 pixels. An empty title gets the full 18.
            lines.add(new Drawn(null, 0, -1f, 18 - LINE * title.size()));
        } else {
            lines.add(new Drawn(null, 0, -1f, 2));
        }
        for (Row r : c.rows()) {
            if (r.text() == null) {
                lines.add(new Drawn(null, 0, -1f, GAP));
                continue;
            }
            // Rows with a bar are indented 48 pixels, the 44-pixel bar plus 4.
            int indent = r.bar() >= 0 ? barW + 4 : 0;
            boolean first = true;
            for (FormattedCharSequence part : font.split(r.text(), Math.max(40, inner - indent))) {
                // Only the first line of a row gets the bar; its continuations keep the indent.
                lines.add(new Drawn(part, indent, first ? r.bar() : -1f, LINE));
                first = false;
            }
        }

        // Never taller than the screen: trim from the bottom, keeping at least two lines.
        int maxH = Math.max(40, screenH - 8);
        boolean cut = false;
        // Removes lines from the bottom one at a time until the card fits, but never below two
        // lines.
        while (height(lines) + PAD * 2 > maxH && lines.size() > 2) { lines.remove(lines.size() - 1); cut = true; }
        if (cut && !lines.isEmpty()) {
            // The last remaining line is swapped for a grey ellipsis, so the marker takes that
            // line's place.
            lines.remove(lines.size() - 1);
            lines.add(new Drawn(Component.literal("...").withColor(0xFFAAAAAA).getVisualOrderText(), 0, -1f, LINE));
        }

        int w = 0;
        // Only text lines count toward the width, each including its indent. The bar does not add
        // width beyond the indent.
        for (Drawn d : lines) if (d.text() != null) w = Math.max(w, d.x() + font.width(d.text()));
        w = Math.min(maxW, w + PAD * 2);
        int h = height(lines) + PAD * 2;

        // The card starts 12 pixels right of and above the cursor. With screenW 400, mx 350 and w
        // 120, the card would end at 482, so it flips to x = 218. It is then clamped to a 4-pixel
        // margin.
        int x = mx + 12, y = my - 12;
        if (x + w > screenW - 4) x = mx - 12 - w;
        x = Math.max(4, Math.min(x, screenW - w - 4));
        y = Math.max(4, Math.min(y, screenH - h - 4));

        g.pose().pushPose();
        // Raising z to 400 draws the card over items and other GUI already on screen.
        g.pose().translate(0.0F, 0.0F, 400.0F);
        // A one-pixel gold-brown border, then the dark background inside it.
        g.fill(x - 1, y - 1, x + w + 1, y + h + 1, 0xFF6A5A30);
        g.fill(x, y, x + w, y + h, 0xFF202020);

        g.renderItem(c.stack(), x + PAD, y + PAD);
        g.renderItemDecorations(font, c.stack(), x + PAD, y + PAD, "");

        int ty = y + PAD;
        for (Drawn d : lines) {
            if (d.text() != null) {
                if (d.bar() >= 0) {
                    // The bar is a black 44-by-6 box, filled inside a one-pixel inset. For
                    // example, 0.8 fills 34 of 42 pixels in green; above 0.2 the fill is amber and
                    // below that it is red.
                    float frac = Math.max(0f, Math.min(1f, d.bar()));
                    g.fill(x + PAD, ty + 1, x + PAD + barW, ty + 7, 0xFF000000);
                    int fill = Math.round((barW - 2) * frac);
                    if (fill > 0)
                        g.fill(x + PAD + 1, ty + 2, x + PAD + 1 + fill, ty + 6,
                                frac > 0.5f ? 0xFF55C83C : frac > 0.2f ? 0xFFE0B040 : 0xFFE05A4A);
                }
                g.drawString(font, d.text(), x + PAD + d.x(), ty, -1);
            }
            // Spacer lines draw nothing but still advance by their height, which is how gaps and
            // the icon clearance take effect.
            ty += d.h();
        }
        g.pose().popPose();
    }

    private static int height(List<Drawn> lines) {
        int h = 0;
        for (Drawn d : lines) h += d.h();
        return h;
    }

    private MarketCard() {}
}
