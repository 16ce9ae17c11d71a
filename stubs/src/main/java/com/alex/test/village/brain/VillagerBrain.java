/*
 * Stand-in for ZenteTra's VillagerBrain (com.alex.test.village.brain): needs, diary, activity and
 * queued work. checkImmediateWork and the two workCheck fields are mixin targets.
 * Written from the mod's calls.
 */
package com.alex.test.village.brain;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.VillagerModel;
import com.alex.test.village.stats.VillagerStats;
import com.alex.test.village.villagers.core.Profession;
import com.alex.test.village.villagers.core.ProfessionSkill;
import com.alex.test.village.villagers.registry.VillagerRegistry;

import java.util.ArrayDeque;
import java.util.Deque;

/** A villager's brain; {@link #addWork} queues tasks a work check starts. */
public class VillagerBrain {

    private final VillagerModel model;
    private final VillagerStats needs = new VillagerStats();
    private final VillagerDiary diary = new VillagerDiary();
    private final Deque<String> work = new ArrayDeque<>();
    private Activity current;
    private boolean workCheckResult;
    private Profession workCheckProfession;

    public VillagerBrain(VillagerModel model) {
        this.model = model;
    }

    public void addWork(String task) {
        work.add(task);
    }

    public void setActivity(Activity a) {
        current = a;
    }

    public Activity currentActivity() {
        return current;
    }

    public VillagerStats needs() {
        return needs;
    }

    public VillagerDiary diary() {
        return diary;
    }

    /** The villager's job; NONE once it is gone. */
    public Profession profession() {
        NpcEntity npc = model.puppet();
        return npc == null ? Profession.NONE : npc.getProfession();
    }

    /** The villager's Cook skill level, 1 without one. */
    public int cookSkillLevel() {
        NpcEntity npc = model.puppet();
        if (npc != null) {
            for (ProfessionSkill s : npc.getProfessionSkills()) {
                if (s.profession() == Profession.COOK) return s.level();
            }
        }
        return 1;
    }

    /** Day: the first 12000 of every 24000 ticks. */
    public static boolean isWorkHours(Activity.Context ctx) {
        return ctx.level().getGameTime() % 24000 < 12000;
    }

    /** Starts the first queued task if its job is on shift now; the outcome is kept. */
    public boolean checkImmediateWork(Activity.Context ctx) {
        workCheckProfession = profession();
        workCheckResult = !work.isEmpty()
                && VillagerRegistry.shouldWorkNow(workCheckProfession, ctx);
        if (workCheckResult) current = new WorkActivity(work.poll());
        return workCheckResult;
    }
}
