/*
 * Stand-in for ZenteTra's packet registration (com.alex.test.network) and server handlers.
 * Written for the host's own use (ZenteTra.init adds register to the mod bus).
 */
package com.alex.test.network;

import com.alex.test.entity.NpcEntity;
import com.alex.test.town.MayorShop;
import com.alex.test.ui.FarmerSettingsMenu;
import com.alex.test.ui.LumberjackSettingsMenu;
import com.alex.test.village.VillageManager;
import com.alex.test.village.VillageManagerRegistry;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** ZenteTra's packets. */
public final class ZenteTraNetwork {

    private ZenteTraNetwork() {
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar r = event.registrar("1");
        r.playToServer(FarmerSettingsPayloads.Update.TYPE, FarmerSettingsPayloads.Update.CODEC,
                (u, ctx) -> ctx.enqueueWork(() -> setMode(ctx, u.villagerId(),
                        FarmerSettingsMenu.TAG, u.plant(), u.mode())));
        r.playToServer(LumberjackSettingsPayloads.Update.TYPE,
                LumberjackSettingsPayloads.Update.CODEC,
                (u, ctx) -> ctx.enqueueWork(() -> setMode(ctx, u.villagerId(),
                        LumberjackSettingsMenu.TAG, u.id(), u.mode())));
        r.playToServer(MayorShopPayloads.Buy.TYPE, MayorShopPayloads.Buy.CODEC,
                (m, ctx) -> ctx.enqueueWork(() -> buy(ctx, m)));
    }

    /** Stores a mode in the villager's brain-data compound {@code tag}. */
    private static void setMode(IPayloadContext ctx, int villagerId, String tag, String id,
                                int mode) {
        if (ctx.player() instanceof ServerPlayer p
                && p.serverLevel().getEntity(villagerId) instanceof NpcEntity npc) {
            CompoundTag modes = npc.getBrainData().getCompound(tag);
            modes.putInt(id, mode);
            npc.getBrainData().put(tag, modes);
        }
    }

    /** Runs a purchase and tells the player how it went. */
    private static void buy(IPayloadContext ctx, MayorShopPayloads.Buy m) {
        if (!(ctx.player() instanceof ServerPlayer p)) return;
        VillageManager v = VillageManagerRegistry.get(p.server).get(m.village());
        if (v == null) return;
        MayorShop.Purchase r = MayorShop.buy(p, v, m.itemId());
        p.sendSystemMessage(Component.literal(r.message())
                .withStyle(r.ok() ? ChatFormatting.GREEN : ChatFormatting.RED));
    }
}
