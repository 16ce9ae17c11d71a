/*
 * Stand-in for Minecraft's RenderBuffers (net.minecraft.client.renderer): the client's shared
 * vertex buffers. Written from the mod's calls.
 */
package net.minecraft.client.renderer;

/** The client's buffers. */
public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource =
            new MultiBufferSource.BufferSource();

    /** The main buffer source of a frame. */
    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }
}
