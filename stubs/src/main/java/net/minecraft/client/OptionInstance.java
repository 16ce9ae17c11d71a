/*
 * Stand-in for Minecraft's OptionInstance (net.minecraft.client): one setting's value. Written
 * from the mod's calls.
 */
package net.minecraft.client;

/** A setting holding one value. */
public final class OptionInstance<T> {
    private final T value;

    /** A setting starting at {@code initial}. */
    public OptionInstance(T initial) {
        this.value = initial;
    }

    public T get() {
        return value;
    }
}
