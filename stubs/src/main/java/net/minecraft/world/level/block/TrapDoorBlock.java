/*
 * Stand-in for Minecraft's TrapDoorBlock (net.minecraft.world.level.block). Written from the mod's
 * calls, which only test a block's class.
 */
package net.minecraft.world.level.block;

/** A trapdoor. */
public class TrapDoorBlock extends Block {
    public TrapDoorBlock(Properties properties) {
        super(properties);
    }
}
