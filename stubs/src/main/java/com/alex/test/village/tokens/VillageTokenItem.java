/*
 * Stand-in for ZenteTra's VillageTokenItem (com.alex.test.village.tokens).
 * Written from the mod's calls.
 */
package com.alex.test.village.tokens;

import net.minecraft.world.item.Item;

/** A village token item. */
public class VillageTokenItem extends Item {

    public VillageTokenItem(Item.Properties properties) {
        super(properties);
    }
}
