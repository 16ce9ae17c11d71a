/*
 * Stand-in for Minecraft's WanderingTrader (net.minecraft.world.entity.npc): a travelling
 * merchant with offers. Written from the mod's calls.
 */
package net.minecraft.world.entity.npc;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

/** A wandering trader: its offers and the player trading with it, if any. */
public class WanderingTrader extends PathfinderMob {
    private final MerchantOffers offers = new MerchantOffers();
    private Player tradingPlayer;

    public WanderingTrader(EntityType<? extends WanderingTrader> type, Level level) {
        super(type, level);
    }

    /** The live offer list. */
    public MerchantOffers getOffers() {
        return offers;
    }

    public void setTradingPlayer(Player player) {
        tradingPlayer = player;
    }

    public Player getTradingPlayer() {
        return tradingPlayer;
    }

    public boolean isTrading() {
        return tradingPlayer != null;
    }

    /**
     * Opens the trading screen for the player; no screen exists here, so this records the player
     * as the one trading.
     */
    public void openTradingScreen(Player player, Component title, int level) {
        tradingPlayer = player;
    }

    /** A right-click trades: opens the trading screen when it has offers and is free. */
    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        if (offers.isEmpty() || isTrading()) return InteractionResult.PASS;
        setTradingPlayer(player);
        openTradingScreen(player, getDisplayName(), 1);
        return InteractionResult.SUCCESS;
    }
}
