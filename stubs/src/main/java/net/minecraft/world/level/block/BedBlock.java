/*
 * Stand-in for Minecraft's BedBlock (net.minecraft.world.level.block). Written from the mod's
 * calls, which only test a block's class.
 */
package net.minecraft.world.level.block;

/** A bed, of any colour. */
public class BedBlock extends Block {
    public BedBlock(Properties properties) {
        super(properties);
    }
}
