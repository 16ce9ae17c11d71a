/*
 * Stand-in for Minecraft's InteractionResult (net.minecraft.world): the outcome of a click.
 * Written from the mod's calls.
 */
package net.minecraft.world;

/** How a click on a block, item or entity was handled. */
public enum InteractionResult {
    SUCCESS,
    CONSUME,
    PASS,
    FAIL;

    /** SUCCESS on the client (the hand swings), CONSUME on the server. */
    public static InteractionResult sidedSuccess(boolean clientSide) {
        return clientSide ? SUCCESS : CONSUME;
    }
}
