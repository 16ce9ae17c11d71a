/*
 * Stand-in for Minecraft's ItemLore (net.minecraft.world.item.component): the extra tooltip lines
 * of a stack. Written from the mod's calls.
 */
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.StreamCodec;

/** Lore lines, in order. */
public record ItemLore(List<Component> lines) {
    /** Sends the line count, then each line. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemLore> STREAM_CODEC =
            StreamCodec.of((buf, lore) -> {
                buf.writeVarInt(lore.lines.size());
                for (Component c : lore.lines) {
                    ComponentSerialization.TRUSTED_STREAM_CODEC.encode(buf, c);
                }
            }, buf -> {
                List<Component> lines = new ArrayList<>();
                for (int n = buf.readVarInt(); n > 0; n--) {
                    lines.add(ComponentSerialization.TRUSTED_STREAM_CODEC.decode(buf));
                }
                return new ItemLore(lines);
            });
}
