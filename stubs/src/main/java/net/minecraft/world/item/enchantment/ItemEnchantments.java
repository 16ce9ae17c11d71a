/*
 * Stand-in for Minecraft's ItemEnchantments (net.minecraft.world.item.enchantment): the
 * enchantments on a stack with their levels. Written from the mod's calls.
 */
package net.minecraft.world.item.enchantment;

import java.util.Collections;
import java.util.Set;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Enchantments and levels, in the order added; unchanging (build one with Mutable). */
public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY =
            new ItemEnchantments(new Object2IntLinkedOpenHashMap<>());

    /** Sends each enchantment by registry id with its level; unknown ids are dropped. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemEnchantments> STREAM_CODEC =
            StreamCodec.of(ItemEnchantments::write, ItemEnchantments::read);

    private final Object2IntLinkedOpenHashMap<Holder<Enchantment>> enchantments;

    private ItemEnchantments(Object2IntLinkedOpenHashMap<Holder<Enchantment>> enchantments) {
        this.enchantments = enchantments;
    }

    public boolean isEmpty() {
        return enchantments.isEmpty();
    }

    public int size() {
        return enchantments.size();
    }

    /** The level of an enchantment, 0 when absent. */
    public int getLevel(Holder<Enchantment> enchantment) {
        return enchantments.getInt(enchantment);
    }

    public Set<Holder<Enchantment>> keySet() {
        return Collections.unmodifiableSet(enchantments.keySet());
    }

    public Set<Object2IntMap.Entry<Holder<Enchantment>>> entrySet() {
        return Collections.unmodifiableSet(enchantments.object2IntEntrySet());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemEnchantments e && e.enchantments.equals(enchantments);
    }

    @Override
    public int hashCode() {
        return enchantments.hashCode();
    }

    private static void write(RegistryFriendlyByteBuf buf, ItemEnchantments e) {
        buf.writeVarInt(e.size());
        for (Object2IntMap.Entry<Holder<Enchantment>> en : e.entrySet()) {
            // Each enchantment goes out as its registry id string, unlike the game, whose codec
            // sends a holder's numeric registry id.
            buf.writeResourceLocation(
                    BuiltInRegistries.ENCHANTMENT.getKey(en.getKey().value()));
            buf.writeVarInt(en.getIntValue());
        }
    }

    private static ItemEnchantments read(RegistryFriendlyByteBuf buf) {
        Mutable m = new Mutable(EMPTY);
        for (int n = buf.readVarInt(); n > 0; n--) {
            ResourceLocation id = buf.readResourceLocation();
            int level = buf.readVarInt();
            // An unknown id is skipped here, unlike the game, where decoding an unregistered
            // enchantment fails.
            BuiltInRegistries.ENCHANTMENT.getOptional(id).ifPresent(v -> m.set(
                    new Holder.Reference<>(ResourceKey.create(Registries.ENCHANTMENT, id), v),
                    level));
        }
        return m.toImmutable();
    }

    /** A changeable set of enchantments. */
    public static class Mutable {
        private final Object2IntLinkedOpenHashMap<Holder<Enchantment>> enchantments;

        public Mutable(ItemEnchantments from) {
            enchantments = new Object2IntLinkedOpenHashMap<>(from.enchantments);
        }

        /** Sets a level; 0 or less removes the enchantment. */
        public void set(Holder<Enchantment> enchantment, int level) {
            if (level <= 0) {
                enchantments.removeInt(enchantment);
            } else {
                // Any positive level is stored as given, unlike the game's Mutable.set, which caps
                // the level at 255.
                enchantments.put(enchantment, level);
            }
        }

        public ItemEnchantments toImmutable() {
            return new ItemEnchantments(new Object2IntLinkedOpenHashMap<>(enchantments));
        }
    }
}
