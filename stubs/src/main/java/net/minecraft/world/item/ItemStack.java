/*
 * Stand-in for Minecraft's ItemStack (net.minecraft.world.item): an item, a count and the stack's
 * components. Written from the mod's calls.
 */
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;

/**
 * A stack of items. It starts with a copy of its item's default components, which set() then
 * changes for this stack only. A count of 0 or less, or air, makes it empty.
 */
public final class ItemStack {
    /** The one empty stack. */
    public static final ItemStack EMPTY = new ItemStack(null, 0, new DataComponentMap());

    /**
     * Writes a stack, empty ones included: its count, then (when not empty) its item id and every
     * component that has a network codec, by name.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC =
            StreamCodec.of(ItemStack::write, ItemStack::read);

    private final Item item;
    private int count;
    private final DataComponentMap components;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item.asItem(), count, new DataComponentMap(item.asItem().components()));
    }

    private ItemStack(Item item, int count, DataComponentMap components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    /** The item; AIR for an empty stack. */
    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) {
            this.count = count;
        }
    }

    public void grow(int n) {
        setCount(count + n);
    }

    public void shrink(int n) {
        setCount(count - n);
    }

    public ItemStack copy() {
        return copyWithCount(getCount());
    }

    /** A copy with its own components and the given count. */
    public ItemStack copyWithCount(int n) {
        return isEmpty() ? EMPTY : new ItemStack(item, n, new DataComponentMap(components));
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return tag.contains(getItem());
    }

    // ---- components ----

    /** The stack's value of a component, or null. */
    public <T> T get(DataComponentType<? extends T> type) {
        return components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        return components.getOrDefault(type, fallback);
    }

    /** Sets a component on this stack (null removes it); returns the old value. */
    public <T> T set(DataComponentType<? super T> type, T value) {
        return components.set(type, value);
    }

    /** The custom name if set, else the item's name. */
    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        return name != null ? name : getItem().getName(this);
    }

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public boolean isDamageableItem() {
        return getMaxDamage() > 0;
    }

    public int getMaxDamage() {
        return getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    /** Uses taken off, between 0 and the maximum. */
    public int getDamageValue() {
        return Math.max(0, Math.min(getOrDefault(DataComponents.DAMAGE, 0), getMaxDamage()));
    }

    public boolean isDamaged() {
        return isDamageableItem() && getDamageValue() > 0;
    }

    public boolean isEnchanted() {
        ItemEnchantments e = get(DataComponents.ENCHANTMENTS);
        return e != null && !e.isEmpty();
    }

    /**
     * Adds an enchantment at a level (an existing higher level stays); an enchanted book stores
     * it in STORED_ENCHANTMENTS, anything else in ENCHANTMENTS.
     */
    public void enchant(Holder<Enchantment> enchantment, int level) {
        DataComponentType<ItemEnchantments> type = is(Items.ENCHANTED_BOOK)
                ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS;
        ItemEnchantments old = getOrDefault(type, ItemEnchantments.EMPTY);
        ItemEnchantments.Mutable m = new ItemEnchantments.Mutable(old);
        m.set(enchantment, Math.max(level, old.getLevel(enchantment)));
        set(type, m.toImmutable());
    }

    /** A single book, or an unenchanted damageable item that stacks to 1. */
    public boolean isEnchantable() {
        if (getItem() == Items.BOOK) {
            return getCount() == 1;
        }
        return getMaxStackSize() == 1 && isDamageableItem() && !isEnchanted();
    }

    /** The item's rarity, raised one step (to at least rare) when enchanted. */
    public Rarity getRarity() {
        Rarity r = getItem().rarity;
        if (!isEnchanted()) {
            return r;
        }
        return r == Rarity.RARE || r == Rarity.EPIC ? Rarity.EPIC : Rarity.RARE;
    }

    /** Same item and equal components (counts may differ). */
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (a.isEmpty() || b.isEmpty()) {
            return a.isEmpty() && b.isEmpty();
        }
        return a.item == b.item && a.components.equals(b.components);
    }

    // ---- network ----

    private static void write(RegistryFriendlyByteBuf buf, ItemStack stack) {
        buf.writeVarInt(stack.getCount());
        if (stack.isEmpty()) {
            return;
        }
        buf.writeResourceLocation(BuiltInRegistries.ITEM.getKey(stack.item));
        List<DataComponentType<?>> sent = new ArrayList<>();
        for (DataComponentType<?> t : stack.components.keySet()) {
            if (t.streamCodec() != null) {
                sent.add(t);
            }
        }
        buf.writeVarInt(sent.size());
        for (DataComponentType<?> t : sent) {
            buf.writeUtf(t.name());
            writeValue(buf, t, stack);
        }
    }

    private static <T> void writeValue(RegistryFriendlyByteBuf buf, DataComponentType<T> type,
            ItemStack stack) {
        type.streamCodec().encode(buf, stack.components.get(type));
    }

    private static ItemStack read(RegistryFriendlyByteBuf buf) {
        int count = buf.readVarInt();
        if (count <= 0) {
            return EMPTY;
        }
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(buf.readResourceLocation()),
                count);
        List<DataComponentType<?>> got = new ArrayList<>();
        for (int n = buf.readVarInt(); n > 0; n--) {
            DataComponentType<?> t = DataComponentType.byName(buf.readUtf());
            readValue(buf, t, stack);
            got.add(t);
        }
        for (DataComponentType<?> t : List.copyOf(stack.components.keySet())) {
            if (t.streamCodec() != null && !got.contains(t)) {
                stack.components.set(t, null);
            }
        }
        return stack;
    }

    private static <T> void readValue(RegistryFriendlyByteBuf buf, DataComponentType<T> type,
            ItemStack stack) {
        stack.components.set(type, type.streamCodec().decode(buf));
    }

    @Override
    public String toString() {
        return getCount() + " " + BuiltInRegistries.ITEM.getKey(getItem());
    }
}
