/*
 * Stand-in for ZenteTra's Activity (com.alex.test.village.brain): what a brain runs, and the
 * context it decides in. Written from the mod's calls.
 */
package com.alex.test.village.brain;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.VillageManager;
import com.alex.test.village.VillagerModel;

import net.minecraft.server.level.ServerLevel;

/** A named activity, e.g. "wander". */
public class Activity {

    private final String name;

    public Activity(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    public record Context(VillagerBrain brain, VillagerModel model, VillageManager mgr,
                          ServerLevel level, NpcEntity npc) {
    }
}
