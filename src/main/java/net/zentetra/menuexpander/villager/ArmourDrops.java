/*
 * Lets a player, through a client message, make a fighting villager drop one piece of the armour
 * it wears at its feet. The client names the entity id and a slot index into SLOTS. onDrop checks
 * the slot, the entity, the distance, the profession and VillagerDrops.mayDrop, in that order,
 * before moving the item. The drop itself is handed to VillagerDrops.drop.
 */
package net.zentetra.menuexpander.villager;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.villagers.core.Profession;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentEffectComponents;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Lets a player make a defending villager drop a piece of the armour it wears.
 */
public final class ArmourDrops {

    private ArmourDrops() {}

    /** The four wearable slots. The index is the value put on the wire. */
    public static final EquipmentSlot[] SLOTS = {
        EquipmentSlot.HEAD, EquipmentSlot.CHEST,
        EquipmentSlot.LEGS, EquipmentSlot.FEET};

    /** True for the fighting professions, and only them. */
    public static boolean defender(Profession p) {
        // A null profession counts as not a defender, so villagers without a profession can never
        // be stripped.
        return p != null && (p.isGuardLike()
            || p == Profession.ARCHER || p == Profession.MAGE
            || p == Profession.CLERIC);
    }

    public record Drop(int entity, int slot) implements CustomPacketPayload {
        public static final Type<Drop> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath(
                "zentetra_menu_expander", "armour_drop"));
        public static final StreamCodec<FriendlyByteBuf, Drop> CODEC =
            StreamCodec.of((b, d) -> {
                // The slot goes on the wire as a single byte. readByte is signed, so values come
                // back in the range -128 to 127 and are range-checked in onDrop.
                b.writeVarInt(d.entity()); b.writeByte(d.slot());
            }, b -> new Drop(b.readVarInt(), b.readByte()));
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public static void register(PayloadRegistrar r) {
        r.playToServer(Drop.TYPE, Drop.CODEC, (d, ctx) ->
            ctx.enqueueWork(() -> onDrop(d, ctx)));
    }

    private static void onDrop(Drop d, IPayloadContext ctx) {
        if (!(ctx.player() instanceof ServerPlayer p)) return;
        // This rejects any index outside 0 to 3 before SLOTS is indexed, so a bad byte returns
        // quietly instead of throwing.
        if (d.slot() < 0 || d.slot() >= SLOTS.length) return;

        // The entity is looked up only in the player's own level, so an id from another dimension
        // finds nothing.
        Entity e = p.serverLevel().getEntity(d.entity());
        if (!(e instanceof NpcEntity npc) || !npc.isAlive()) return;
        // This is a squared distance, so 100.0 means the villager must be within 10 blocks.
        if (npc.distanceToSqr(p) > 100.0) return;
        if (!defender(npc.getProfession())) return;

        if (!VillagerDrops.mayDrop(p, npc)) {
            p.displayClientMessage(Component.literal(
                "You can't make this villager drop items here (the village owner decides, in More rules).")
                .withStyle(ChatFormatting.RED), true);
            return;
        }

        EquipmentSlot slot = SLOTS[d.slot()];
        ItemStack worn = npc.getItemBySlot(slot);
        if (worn.isEmpty()) return;

        // Curse of Binding keeps the piece on.
        if (EnchantmentHelper.has(worn, EnchantmentEffectComponents.PREVENT_ARMOR_CHANGE)) {
            p.displayClientMessage(Component.literal(
                "That piece has Curse of Binding: it can't come off.")
                .withStyle(ChatFormatting.RED), true);
            return;
        }

        // The copy is taken before the slot is cleared, so the dropped stack does not share its
        // object with whatever the slot holds afterwards.
        ItemStack taken = worn.copy();
        npc.setItemSlot(slot, ItemStack.EMPTY);
        // Only drop the copy if the slot really was cleared.
        if (!npc.getItemBySlot(slot).isEmpty()) return;
        VillagerDrops.drop(p, npc, taken);
    }
}
