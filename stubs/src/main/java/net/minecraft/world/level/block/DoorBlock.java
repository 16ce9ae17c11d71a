/*
 * Stand-in for Minecraft's DoorBlock (net.minecraft.world.level.block). Written from the mod's
 * calls, which only test a block's class.
 */
package net.minecraft.world.level.block;

/** A door. */
public class DoorBlock extends Block {
    public DoorBlock(Properties properties) {
        super(properties);
    }
}
