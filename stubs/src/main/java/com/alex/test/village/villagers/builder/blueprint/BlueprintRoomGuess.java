/*
 * Stand-in for ZenteTra's BlueprintRoomGuess (com.alex.test.village.villagers.builder.blueprint):
 * a plan's building kind from its blocks. Written from the mod's calls.
 */
package com.alex.test.village.villagers.builder.blueprint;

import com.alex.test.village.tokens.ItemFrameTokenRegistry.TokenType;

import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;

/** Guesses a plan's kind. */
public final class BlueprintRoomGuess {

    /** First of: library, school, kitchen, storage (by station block); else a house by beds. */
    public static TokenType guess(Blueprint bp) {
        TokenType[] order = {TokenType.LIBRARY, TokenType.SCHOOL, TokenType.KITCHEN,
            TokenType.STORAGE};
        boolean[] seen = new boolean[order.length];
        int bedHalves = 0;
        for (BlockState s : bp.blocks().values()) {
            seen[0] |= s.is(Blocks.ENCHANTING_TABLE);
            seen[1] |= s.is(Blocks.LECTERN);
            seen[2] |= s.is(Blocks.FURNACE) || s.is(Blocks.SMOKER);
            seen[3] |= s.getBlock() instanceof ChestBlock;
            if (s.getBlock() instanceof BedBlock) bedHalves++;
        }
        for (int i = 0; i < order.length; i++) {
            if (seen[i]) return order[i];
        }
        int beds = bedHalves / 2;
        return beds >= 6 ? TokenType.SIX_BED_HOUSE : beds >= 4 ? TokenType.FOUR_BED_HOUSE
                : beds >= 1 ? TokenType.TWO_BED_HOUSE : null;
    }

    private BlueprintRoomGuess() {
    }
}
