/*
 * Stand-in for Minecraft's ComponentSerialization (net.minecraft.network.chat): components on
 * the wire. Written from the mod's calls.
 */
package net.minecraft.network.chat;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/** Codecs of components. */
public final class ComponentSerialization {
    /** A component with its style and siblings, recursively. */
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> TRUSTED_STREAM_CODEC =
            StreamCodec.of(ComponentSerialization::write, ComponentSerialization::read);

    private static void write(RegistryFriendlyByteBuf buf, Component c) {
        MutableComponent m = (MutableComponent) c;
        buf.writeUtf(m.text);
        Style s = m.getStyle();
        buf.writeBoolean(s.color() != null);
        if (s.color() != null) buf.writeInt(s.color());
        writeFlag(buf, s.bold());
        writeFlag(buf, s.italic());
        buf.writeVarInt(m.getSiblings().size());
        for (Component sibling : m.getSiblings()) write(buf, sibling);
    }

    private static Component read(RegistryFriendlyByteBuf buf) {
        MutableComponent m = Component.literal(buf.readUtf());
        Integer color = buf.readBoolean() ? buf.readInt() : null;
        m.setStyle(new Style(color, readFlag(buf), readFlag(buf)));
        for (int i = buf.readVarInt(); i > 0; i--) m.append(read(buf));
        return m;
    }

    /** A nullable Boolean as one byte: 0 unset, 1 false, 2 true. */
    private static void writeFlag(RegistryFriendlyByteBuf buf, Boolean b) {
        buf.writeByte(b == null ? 0 : b ? 2 : 1);
    }

    private static Boolean readFlag(RegistryFriendlyByteBuf buf) {
        int b = buf.readByte();
        return b == 0 ? null : b == 2;
    }

    private ComponentSerialization() {}
}
