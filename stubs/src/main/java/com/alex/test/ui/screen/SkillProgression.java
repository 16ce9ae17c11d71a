/*
 * Stand-in for ZenteTra's SkillProgression (com.alex.test.ui.screen): a job's skill tree.
 * Written from the mod's calls (its records are read and rebuilt by reflection).
 */
package com.alex.test.ui.screen;

import com.alex.test.village.villagers.core.Profession;

import java.util.List;
import java.util.function.IntFunction;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/** Milestones in level order, and the stats at a level. */
public record SkillProgression(List<Milestone> milestones, IntFunction<List<Stat>> stats) {

    public record Milestone(int level, String title, Item icon, List<Unlock> unlocks) {
    }

    public record Unlock(Item icon, String title, String description) {
    }

    public record Stat(String label, String value, String description) {
    }

    /** ZenteTra's tree for a job: Apprentice at 1, Journeyman at 10, Master at 25. */
    public static SkillProgression of(Profession job) {
        String name = job.displayName();
        return new SkillProgression(List.of(
                new Milestone(1, "Apprentice", Items.BOOK,
                        List.of(new Unlock(Items.BOOK, name + " work", "Works as a " + name))),
                new Milestone(10, "Journeyman", Items.BOOK, List.of()),
                new Milestone(25, "Master", Items.EMERALD,
                        List.of(new Unlock(Items.EMERALD, "Teaching", "Can teach the job")))),
                level -> List.of(new Stat("Work speed", (100 + 2 * level) + "%",
                        "How fast the " + name + " works")));
    }
}
