/*
 * Stand-in for ZenteTra's VillagerModel (com.alex.test.village): a village's record of a villager
 * and its brain. Written from the mod's calls.
 */
package com.alex.test.village;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.brain.VillagerBrain;

import java.util.UUID;

/** Made by {@link VillageManager#addVillager}. */
public class VillagerModel {

    public final UUID npcId;
    private final NpcEntity puppet;
    private final VillagerBrain brain;

    public VillagerModel(NpcEntity npc) {
        this.npcId = npc.getNpcId();
        this.puppet = npc;
        this.brain = new VillagerBrain(this);
    }

    /** Null once removed from the world. */
    public NpcEntity puppet() {
        return puppet.isRemoved() ? null : puppet;
    }

    public String name() {
        return puppet.getName().getString();
    }

    public VillagerBrain brain() {
        return brain;
    }
}
