/*
 * Stand-in for NeoForge's IPayloadContext (net.neoforged.neoforge.network.handling): the side a
 * payload arrived on. Written from the mod's calls.
 */
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

/** Where a payload arrived: its receiving side's player and work queue. */
public interface IPayloadContext {
    /**
     * The receiving side's player: on the server the sender's ServerPlayer, on the client the
     * client's own player.
     */
    Player player();

    /** Runs {@code task} on the receiving side's main thread (here: at once). */
    void enqueueWork(Runnable task);
}
