/*
 * Stand-in for ZenteTra's VisitorEntity (com.alex.test.entity.visitor): a visiting merchant.
 * Written from the mod's calls.
 */
package com.alex.test.entity.visitor;

import com.alex.test.ui.MerchantMenu;
import com.alex.test.ui.screen.MerchantScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A visiting merchant. */
public class VisitorEntity extends PathfinderMob {

    public static final EntityType<VisitorEntity> TYPE = EntityType.Builder
            .<VisitorEntity>of(VisitorEntity::new, MobCategory.CREATURE).sized(0.6F, 1.95F)
            .build("visitor");

    public VisitorEntity(EntityType<? extends VisitorEntity> type, Level level) {
        super(type, level);
    }

    /** A right-click opens its Merchant screen (the menu on both sides). */
    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        if (!(player instanceof ServerPlayer sp)) return InteractionResult.PASS;
        sp.containerMenu = new MerchantMenu(1, this);
        Minecraft mc = Minecraft.getInstance();
        MerchantMenu menu = new MerchantMenu(1, this);
        mc.player.containerMenu = menu;
        mc.setScreen(new MerchantScreen(menu, mc.player.getInventory(), getName()));
        return InteractionResult.SUCCESS;
    }
}
