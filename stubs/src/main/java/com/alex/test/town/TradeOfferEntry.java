/*
 * Stand-in for ZenteTra's TradeOfferEntry (com.alex.test.town): one Mayor shop offer. Written
 * from the mod's calls.
 */
package com.alex.test.town;

/** An offer: item id, name, price in village emeralds, professions page?, hint ("" for none). */
public record TradeOfferEntry(String itemId, String name, int price, boolean professions,
                              String hint) {
}
