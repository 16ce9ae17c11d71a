/*
 * Stand-in for Minecraft's StreamDecoder (net.minecraft.network.codec). Written from the mod's
 * calls.
 */
package net.minecraft.network.codec;

/** Reads a value from a buffer. */
@FunctionalInterface
public interface StreamDecoder<I, T> {
    T decode(I buffer);
}
