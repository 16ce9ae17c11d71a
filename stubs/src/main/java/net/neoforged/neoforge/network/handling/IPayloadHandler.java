/*
 * Stand-in for NeoForge's IPayloadHandler (net.neoforged.neoforge.network.handling): what runs
 * when a registered payload arrives. Written from the mod's calls.
 */
package net.neoforged.neoforge.network.handling;

/** Handles one arrived payload. */
@FunctionalInterface
public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}
