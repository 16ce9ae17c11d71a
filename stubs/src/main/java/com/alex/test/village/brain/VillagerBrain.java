/*
 * Stand-in for ZenteTra's VillagerBrain (com.alex.test.village.brain): a villager's needs, diary,
 * current activity and pending work. The mod's mixins target checkImmediateWork and read the
 * fields workCheckResult and workCheckProfession. Written from the mod's calls.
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

/**
 * A villager's brain. Give it tasks with {@link #addWork}; a work check then starts the first one
 * when its job may work now.
 */
public class VillagerBrain {

    private final VillagerModel model;
    private final VillagerStats needs = new VillagerStats();
    private final VillagerDiary diary = new VillagerDiary();
    private final Deque<String> work = new ArrayDeque<>();
    private Activity current;
    /** The result of the last work check. */
    private boolean workCheckResult;
    /** The profession the last work check ran for. */
    private Profession workCheckProfession;

    /** The brain of this villager's record. */
    public VillagerBrain(VillagerModel model) {
        this.model = model;
    }

    /** Queues a task for its job, e.g. "cook_bread". */
    public void addWork(String task) {
        work.add(task);
    }

    /** Sets what it is doing now (null for nothing). */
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

    /** Its villager's profession; NONE once the villager is gone. */
    public Profession profession() {
        NpcEntity npc = model.puppet();
        return npc == null ? Profession.NONE : npc.getProfession();
    }

    /** Its villager's Cook level, 1 without one. */
    public int cookSkillLevel() {
        NpcEntity npc = model.puppet();
        if (npc != null) {
            for (ProfessionSkill s : npc.getProfessionSkills()) {
                if (s.profession() == Profession.COOK) return s.level();
            }
        }
        return 1;
    }

    /** Day time: the first half of every 24000 ticks. */
    public static boolean isWorkHours(Activity.Context ctx) {
        return ctx.level().getGameTime() % 24000 < 12000;
    }

    /**
     * Whether it has work to start now: a queued task and its job on shift. If so, the first
     * task becomes its activity. The outcome is kept for later reading.
     */
    public boolean checkImmediateWork(Activity.Context ctx) {
        workCheckProfession = profession();
        workCheckResult = !work.isEmpty()
                && VillagerRegistry.shouldWorkNow(workCheckProfession, ctx);
        if (workCheckResult) current = new WorkActivity(work.poll());
        return workCheckResult;
    }
}
