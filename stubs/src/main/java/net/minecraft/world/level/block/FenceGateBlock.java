/*
 * Stand-in for Minecraft's FenceGateBlock (net.minecraft.world.level.block). Written from the mod's
 * calls, which only test a block's class.
 */
package net.minecraft.world.level.block;

/** A fence gate. */
public class FenceGateBlock extends Block {
    public FenceGateBlock(Properties properties) {
        super(properties);
    }
}
