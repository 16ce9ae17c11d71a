/*
 * Stand-in for ZenteTra's MayorLook (com.alex.test.ui.screen.mayor): the Mayor screen's drawing
 * helpers. Written from the mod's calls and the mixins that wrap icon and trim.
 */
package com.alex.test.ui.screen.mayor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Helpers the Mayor's pages share. */
public final class MayorLook {

    private MayorLook() {
    }

    /** The item an offer's id names; paper when it names none. */
    public static ItemStack icon(String itemId) {
        ResourceLocation id = itemId == null ? null : ResourceLocation.tryParse(itemId);
        return new ItemStack(id == null ? Items.PAPER
                : BuiltInRegistries.ITEM.getOptional(id).orElse(Items.PAPER));
    }

    /** The text cut to width pixels, ending in "..." when cut. */
    public static String trim(String text, int width) {
        Font font = Minecraft.getInstance().font;
        if (font.width(text) <= width) return text;
        return font.plainSubstrByWidth(text, Math.max(0, width - font.width("..."))) + "...";
    }
}
