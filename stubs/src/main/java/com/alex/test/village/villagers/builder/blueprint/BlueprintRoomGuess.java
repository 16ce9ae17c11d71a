/*
 * Stand-in for ZenteTra's BlueprintRoomGuess (com.alex.test.village.villagers.builder.blueprint):
 * what kind of building a plan is, from its blocks. Written from the mod's calls.
 */
package com.alex.test.village.villagers.builder.blueprint;

import com.alex.test.village.tokens.ItemFrameTokenRegistry.TokenType;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;

/** Guesses a plan's building kind from its working blocks. */
public final class BlueprintRoomGuess {

    private static final List<TokenType> ORDER = List.of(TokenType.LIBRARY, TokenType.SCHOOL,
            TokenType.TAVERN, TokenType.ARCHERY_RANGE, TokenType.FORGE, TokenType.KITCHEN,
            TokenType.WATCHTOWER, TokenType.STORAGE);

    /**
     * The kind the plan's blocks point to, checked in a fixed order (enchanting table, lectern,
     * note block or jukebox, target, anvil, heat, bell, chest or barrel, then beds for houses),
     * or null when nothing fits.
     */
    public static TokenType guess(Blueprint bp) {
        Set<TokenType> seen = EnumSet.noneOf(TokenType.class);
        int bedHalves = 0;
        for (BlockState s : bp.blocks().values()) {
            if (s.getBlock() instanceof BedBlock) bedHalves++;
            if (s.is(Blocks.ENCHANTING_TABLE)) seen.add(TokenType.LIBRARY);
            if (s.is(Blocks.LECTERN)) seen.add(TokenType.SCHOOL);
            if (s.is(Blocks.NOTE_BLOCK) || s.is(Blocks.JUKEBOX)) seen.add(TokenType.TAVERN);
            if (s.is(Blocks.TARGET)) seen.add(TokenType.ARCHERY_RANGE);
            if (s.is(BlockTags.ANVIL)) seen.add(TokenType.FORGE);
            if (s.is(Blocks.FURNACE) || s.is(Blocks.SMOKER) || s.is(BlockTags.CAMPFIRES)) {
                seen.add(TokenType.KITCHEN);
            }
            if (s.is(Blocks.BELL)) seen.add(TokenType.WATCHTOWER);
            if (s.getBlock() instanceof ChestBlock || s.getBlock() instanceof BarrelBlock) {
                seen.add(TokenType.STORAGE);
            }
        }
        for (TokenType t : ORDER) {
            if (seen.contains(t)) return t;
        }
        // A bed is two blocks, head and foot.
        int beds = bedHalves / 2;
        return beds >= 6 ? TokenType.SIX_BED_HOUSE : beds >= 4 ? TokenType.FOUR_BED_HOUSE
                : beds >= 1 ? TokenType.TWO_BED_HOUSE : null;
    }

    private BlueprintRoomGuess() {
    }
}
