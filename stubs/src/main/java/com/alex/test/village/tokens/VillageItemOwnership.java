/*
 * Stand-in for ZenteTra's VillageItemOwnership (com.alex.test.village.tokens): which village an
 * item belongs to, kept in the stack's custom data. Written from the mod's calls.
 */
package com.alex.test.village.tokens;

import com.alex.test.village.VillageManager;

import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * Village ownership of items. Items a village makes are marked as its own; anything else (what a
 * player puts in Storage or hands over) stays the player's.
 */
public final class VillageItemOwnership {

    /** The custom-data key holding the owning village's id. */
    public static final String KEY = "zentetra_village";

    /** Marks the stack as made by the village, and returns it. */
    public static ItemStack produce(ItemStack stack, VillageManager village) {
        CustomData old = stack.get(DataComponents.CUSTOM_DATA);
        CompoundTag tag = old == null ? new CompoundTag() : old.copyTag();
        tag.putUUID(KEY, village.getVillageId());
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return stack;
    }

    /** The id of the village that owns the stack, or null when none does. */
    public static UUID villageOf(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) return null;
        CompoundTag tag = data.copyTag();
        return tag.hasUUID(KEY) ? tag.getUUID(KEY) : null;
    }

    private VillageItemOwnership() {
    }
}
