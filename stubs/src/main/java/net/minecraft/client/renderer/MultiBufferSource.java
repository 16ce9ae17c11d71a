/*
 * Stand-in for Minecraft's MultiBufferSource (net.minecraft.client.renderer): hands out a vertex
 * sink per render type. The sinks keep nothing. Written from the mod's calls.
 */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

/** Gives the vertex sink for a render type. */
public interface MultiBufferSource {

    /** A buffer source whose batches are ended (drawn) explicitly; it keeps no vertices. */
    class BufferSource implements MultiBufferSource {
        private static final VertexConsumer DISCARD = new VertexConsumer() {
        };

        /** The sink for {@code type}. */
        public VertexConsumer getBuffer(RenderType type) {
            return DISCARD;
        }

        /** Draws what was given for {@code type} (nothing kept, nothing to draw). */
        public void endBatch(RenderType type) {
        }

        /** Draws every batch (nothing kept, nothing to draw). */
        public void endBatch() {
        }
    }
}
