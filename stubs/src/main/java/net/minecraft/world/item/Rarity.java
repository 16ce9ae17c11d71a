/*
 * Stand-in for Minecraft's Rarity (net.minecraft.world.item): how rare an item is, shown as the
 * colour of its name. Written from the mod's calls.
 */
package net.minecraft.world.item;

import net.minecraft.ChatFormatting;

/** An item's rarity and its name colour. */
public enum Rarity {
    COMMON(ChatFormatting.WHITE),
    UNCOMMON(ChatFormatting.YELLOW),
    RARE(ChatFormatting.AQUA),
    EPIC(ChatFormatting.LIGHT_PURPLE);

    private final ChatFormatting color;

    Rarity(ChatFormatting color) {
        this.color = color;
    }

    public ChatFormatting color() {
        return color;
    }
}
