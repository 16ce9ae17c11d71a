/*
 * Stand-in for Minecraft's MobEffect (net.minecraft.world.effect): a status effect such as Speed.
 * Written from the mod's calls.
 */
package net.minecraft.world.effect;

import java.util.Objects;

import net.minecraft.network.chat.Component;

/** A status effect: its name and whether it helps; equal by both. */
public class MobEffect {
    private final String name;
    private final boolean beneficial;

    public MobEffect(String name, boolean beneficial) {
        this.name = name;
        this.beneficial = beneficial;
    }

    public Component getDisplayName() {
        return Component.literal(name);
    }

    public boolean isBeneficial() {
        return beneficial;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MobEffect e && e.name.equals(name) && e.beneficial == beneficial;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, beneficial);
    }
}
