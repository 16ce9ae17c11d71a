/*
 * Stand-in for Minecraft's StreamEncoder (net.minecraft.network.codec). Written from the mod's
 * calls.
 */
package net.minecraft.network.codec;

/** Writes a value into a buffer. */
@FunctionalInterface
public interface StreamEncoder<O, T> {
    void encode(O buffer, T value);
}
