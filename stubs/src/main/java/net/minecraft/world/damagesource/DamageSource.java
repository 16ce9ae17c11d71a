/*
 * Stand-in for Minecraft's DamageSource (net.minecraft.world.damagesource): what hurt an entity.
 * Written from the mod's calls, which only receive one.
 */
package net.minecraft.world.damagesource;

/** The cause of some damage, by name. */
public class DamageSource {
    private final String msgId;

    public DamageSource(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgId() {
        return msgId;
    }
}
