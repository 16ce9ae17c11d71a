/*
 * Stand-in for Minecraft's DamageSource (net.minecraft.world.damagesource): what hurt an entity.
 * Written from the mod's calls, which only receive one.
 */
package net.minecraft.world.damagesource;

/** The cause of some damage, by name (nothing reads the name). */
public class DamageSource {

    public DamageSource(String msgId) {
    }
}
