/*
 * Stand-in for ZenteTra's Activity (com.alex.test.village.brain): what a villager's brain is
 * running, with the context a brain decides in. Written from the mod's calls.
 */
package com.alex.test.village.brain;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.VillageManager;
import com.alex.test.village.VillagerModel;

import net.minecraft.server.level.ServerLevel;

/** A named activity, e.g. "wander" or "eat". */
public class Activity {

    private final String name;

    /** An activity with this name. */
    public Activity(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    /**
     * Everything a brain decision looks at.
     *
     * @param brain the deciding brain
     * @param model its villager's record
     * @param mgr   its village
     * @param level the level
     * @param npc   its villager
     */
    public record Context(VillagerBrain brain, VillagerModel model, VillageManager mgr,
                          ServerLevel level, NpcEntity npc) {
    }
}
