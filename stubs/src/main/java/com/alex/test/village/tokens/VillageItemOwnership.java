/*
 * Stand-in for ZenteTra's VillageItemOwnership (com.alex.test.village.tokens): which village an
 * item belongs to, kept in its custom data. Written from the mod's calls.
 */
package com.alex.test.village.tokens;

import com.alex.test.village.VillageManager;

import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/** Items a village makes are its own; anything a player puts in stays the player's. */
public final class VillageItemOwnership {

    private static final String KEY = "zentetra_village";

    /** Marks the stack as the village's and returns it. */
    public static ItemStack produce(ItemStack stack, VillageManager village) {
        CustomData old = stack.get(DataComponents.CUSTOM_DATA);
        CompoundTag tag = old == null ? new CompoundTag() : old.copyTag();
        tag.putUUID(KEY, village.getVillageId());
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return stack;
    }

    /** The owning village's id, or null. */
    public static UUID villageOf(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        CompoundTag tag = data == null ? null : data.copyTag();
        return tag != null && tag.hasUUID(KEY) ? tag.getUUID(KEY) : null;
    }

    private VillageItemOwnership() {
    }
}
