/*
 * Stand-in for Minecraft's FoodProperties (net.minecraft.world.food): what eating an item gives.
 * Written from the mod's calls.
 */
package net.minecraft.world.food;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;

/** Hunger restored, saturation, and effects that may come with eating. */
public record FoodProperties(int nutrition, float saturation, List<PossibleEffect> effects) {
    /** Sends every field, effects included (each by name, kind, duration and amplifier). */
    public static final StreamCodec<RegistryFriendlyByteBuf, FoodProperties> DIRECT_STREAM_CODEC =
            StreamCodec.of(FoodProperties::write, FoodProperties::read);

    /** An effect given with a probability (0 to 1). */
    public record PossibleEffect(MobEffectInstance effect, float probability) {
    }

    private static void write(RegistryFriendlyByteBuf buf, FoodProperties f) {
        buf.writeVarInt(f.nutrition);
        buf.writeFloat(f.saturation);
        buf.writeVarInt(f.effects.size());
        for (PossibleEffect pe : f.effects) {
            MobEffectInstance i = pe.effect();
            buf.writeUtf(i.getEffect().value().getDisplayName().getString());
            buf.writeBoolean(i.getEffect().value().isBeneficial());
            buf.writeVarInt(i.getDuration());
            buf.writeVarInt(i.getAmplifier());
            buf.writeFloat(pe.probability());
        }
    }

    private static FoodProperties read(RegistryFriendlyByteBuf buf) {
        int nutrition = buf.readVarInt();
        float saturation = buf.readFloat();
        List<PossibleEffect> effects = new ArrayList<>();
        for (int n = buf.readVarInt(); n > 0; n--) {
            MobEffect e = new MobEffect(buf.readUtf(), buf.readBoolean());
            MobEffectInstance i = new MobEffectInstance(Holder.direct(e), buf.readVarInt(),
                    buf.readVarInt());
            effects.add(new PossibleEffect(i, buf.readFloat()));
        }
        return new FoodProperties(nutrition, saturation, effects);
    }
}
