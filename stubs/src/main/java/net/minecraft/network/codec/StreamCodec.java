/*
 * Stand-in for Minecraft's StreamCodec (net.minecraft.network.codec): writes a value into a
 * buffer and reads it back. Written from the mod's calls.
 */
package net.minecraft.network.codec;

import java.util.function.Function;

/** Encodes values of type V into buffers of type B and decodes them again. */
public interface StreamCodec<B, V> extends StreamDecoder<B, V>, StreamEncoder<B, V> {
    /** A codec made of the two functions. */
    static <B, V> StreamCodec<B, V> of(StreamEncoder<B, V> encoder, StreamDecoder<B, V> decoder) {
        return new StreamCodec<>() {
            @Override
            public V decode(B buffer) { return decoder.decode(buffer); }

            @Override
            public void encode(B buffer, V value) { encoder.encode(buffer, value); }
        };
    }

    /** This codec for type O: decoded values go through to, encoded ones through from. */
    default <O> StreamCodec<B, O> map(Function<? super V, ? extends O> to,
                                      Function<? super O, ? extends V> from) {
        return of((buf, o) -> encode(buf, from.apply(o)), buf -> to.apply(decode(buf)));
    }
}
