/*
 * Defines the contract a market provider implements for a player dealing with a merchant entity.
 * view returns one View snapshot of lots, shops, destinations, the player's listings and stock,
 * counters and an Extra block. act runs a verb with string arguments and reports success and a
 * message in a Result. The Lot and Listing records have shorter constructors that set value to
 * 0.0.
 */
package net.zentetra.menuexpander.api;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public interface MarketSource {

    public record View(String title, String note, boolean canBuy, boolean canSell,
                       List<Lot> lots, List<Shop> shops, List<Destination> destinations,
                       List<Listing> listings, List<Stock> stock,
                       int used, int allowed, int belowPct, int abovePct, int emeralds,
                       Extra extra) {
        /**
         * Used by providers that have no wanted board or quotes; extra becomes Extra.NONE.
         */
        public View(String title, String note, boolean canBuy, boolean canSell,
                    List<Lot> lots, List<Shop> shops, List<Destination> destinations,
                    List<Listing> listings, List<Stock> stock,
                    int used, int allowed, int belowPct, int abovePct, int emeralds) {
            this(title, note, canBuy, canSell, lots, shops, destinations,
                    listings, stock, used, allowed, belowPct, abovePct, emeralds, Extra.NONE);
        }
        /**
         * Replaces a null extra with Extra.NONE, so extra() is never null after construction.
         */
        public View { if (extra == null) extra = Extra.NONE; }
    }

    public record Extra(String village, boolean wantedOn, List<Wanted> wanted, List<Wanted> mine,
                        int wantedUsed, int wantedAllowed, int feePct, int wantedDays, Quote quote,
                        List<String> enchanted) {
        /**
         * All lists are empty and all counts are zero, but quote is null, so a reader of quote()
         * must still check for null.
         */
        public static final Extra NONE = new Extra("", false,
                List.of(), List.of(), 0, 0, 0, 0, null, List.of());
    }

    public record Lot(int id, ItemStack stack, int lot, int price, int left, double value) {
        /**
         * value defaults to 0.0.
         */
        public Lot(int id, ItemStack stack, int lot, int price, int left) {
            this(id, stack, lot, price, left, 0.0);
        }
    }

    public record Shop(String village, String where, String people, List<String> goods) {}

    public record Destination(String id, String name) {}

    public record Listing(int id, ItemStack stack, int lot, int price, int left, int stock, boolean paused, int lo, int hi, double value) {
        /**
         * Same as the full form, with value 0.0.
         */
        public Listing(int id, ItemStack stack, int lot, int price, int left, int stock, boolean paused, int lo, int hi) {
            this(id, stack, lot, price, left, stock, paused, lo, hi, 0.0);
        }
    }

    public record Stock(ItemStack stack, int count, double value) {}

    public record Wanted(int id, ItemStack stack, String asks, int lot, int price, int lots,
                         String village, String where, int daysLeft, int have, double value) {}

    public record Quote(String item, String ench, int level, double value, String problem) {}

    public record Result(boolean success, String message) {}

    View view(ServerPlayer player, Entity merchant);

    Result act(ServerPlayer player, Entity merchant, String verb, List<String> args);
}
