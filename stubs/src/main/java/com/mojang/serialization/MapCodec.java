/*
 * Stand-in for DataFixerUpper's MapCodec (com.mojang.serialization): how a block type is saved.
 * Written from the mod's calls, which only declare and return one (Block.codec()); nothing here
 * encodes.
 */
package com.mojang.serialization;

import java.util.function.Supplier;

/** A codec of values of type A, known only by how it makes its value. */
public final class MapCodec<A> {
    private final Supplier<A> value;

    private MapCodec(Supplier<A> value) { this.value = value; }

    /** A codec that always gives the supplier's value. */
    public static <A> MapCodec<A> unit(Supplier<A> value) { return new MapCodec<>(value); }

    @Override
    public String toString() { return "MapCodec[" + value + "]"; }
}
