/*
 * Writes throttled diary lines for a villager that the work check found idle, and one line when it
 * gets work back. A State per NPC id remembers three things: the joined reason keys, when a line
 * was last written, and when reasons were last computed. Idle calls are gated by RECHECK, then
 * WorkCheck reasons are normalised by keyOf and compared with the stored keys, so only newly seen
 * reasons are written until REPEAT forces a full relog.
 */
package net.zentetra.menuexpander.diary;

import com.alex.test.village.brain.Activity;
import com.alex.test.village.brain.VillagerDiary;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.zentetra.menuexpander.info.WorkCheck;

/// When the villager has no work, logs a diary line explaining why. Deduped: a reason is
/// re-logged only when the reasons change, or after [#REPEAT] ticks as a reminder.
public final class WhyDiary {

    /// Re-check the reasons only this often (game ticks).
    private static final long RECHECK = 1200L;
    /// Force-log an unchanged "no work" reason after this long (game ticks).
    private static final long REPEAT = 12_000L;

    /**
     * Only ever built with a non-null joined key, and an entry exists only while the villager
     * stays idle.
     */
    private static final class State {
        String reasons;        // joined reasons; "" = "checked, nothing to say"
        long loggedAt;         // last time we added a diary line
        long checkedAt;        // last time we recomputed
        State(String reasons, long loggedAt, long checkedAt) {
            this.reasons = reasons;
            this.loggedAt = loggedAt;
            this.checkedAt = checkedAt;
        }
    }

    private static final Map<UUID, State> STATE = new ConcurrentHashMap<>();

    /// Called after each work check. If the villager has work, clear its state and log a
    /// resume line once (when it comes off idle). Otherwise log the reasons, deduped.
    public static void afterWorkCheck(Activity.Context ctx, boolean hasWork) {
        // Any runtime failure or linkage error is swallowed, so diary bookkeeping can never
        // disturb the caller's work check.
        try {
            VillagerDiary diary = ctx.brain().diary();
            if (diary == null || !diary.writes() || ctx.npc() == null || ctx.mgr() == null) return;
            UUID id = ctx.npc().getNpcId();
            long now = ctx.level().getGameTime();
            State st = STATE.get(id);

            if (hasWork) {
                // Every stored State has non-null reasons, so the resume line is written whenever
                // the villager had been tracked as idle.
                if (st != null) {
                    STATE.remove(id);
                    if (st.reasons != null) {
                        diary.log(VillagerDiary.ts(ctx.level()) + " WORK found something to do again");
                    }
                }
                return;
            }
            // For example, if reasons were computed at tick 5000, the next computation happens at
            // tick 6200 or later.
            if (st != null && now - st.checkedAt < RECHECK) return;
            // Nothing is logged while the server has only just started.
            if (ctx.level().getServer().getTickCount() < 600) return;

            List<String> why = WorkCheck.reasons(ctx.level(), ctx.npc(), ctx.mgr(), ctx.model());
            List<String> keys = new ArrayList<>();
            for (String w : why) keys.add(keyOf(w));
            String key = String.join("\n", keys);

            // Fresh means there is no prior state, or REPEAT has passed since the last written
            // line. For example, a line at tick 10000 makes tick 22000 fresh, and then every
            // current reason is relogged because before is empty.
            boolean fresh = st == null || now - st.loggedAt >= REPEAT;
            if (fresh || !key.equals(st.reasons)) {
                // Log only the reasons not seen on the previous line.
                Set<String> before = fresh ? Set.of() : Set.copyOf(List.of(st.reasons.split("\n")));
                String ts = VillagerDiary.ts(ctx.level());
                boolean wrote = false;
                if (why.isEmpty()) {
                    if (fresh || !st.reasons.isEmpty()) {
                        diary.log(ts + " WHY no work: ZenteTra found nothing to do "
                                + "(no orders, nothing to fetch, or everything's done)");
                        wrote = true;
                    }
                } else {
                    for (int i = 0; i < why.size(); i++) {
                        if (!before.contains(keys.get(i))) {
                            diary.log(ts + " WHY no work: " + why.get(i));
                            wrote = true;
                        }
                    }
                }
                // loggedAt advances only when a line was written. Going from {A,B} to {B,C} logs
                // only C, while shrinking to {B} writes nothing and keeps the old REPEAT clock.
                STATE.put(id, new State(key, wrote ? now : st.loggedAt, now));
            } else {
                STATE.put(id, new State(st.reasons, st.loggedAt, now)); // unchanged — just refresh
            }
        } catch (RuntimeException | LinkageError ignored) { }
    }

    /// Replaces digits and drops location suffixes, so a reason whose only change is a
    /// count doesn't re-trigger logging, while a real change still does.
    private static String keyOf(String why) {
        // "need 12 planks in the station chest" and "need 3 planks" both become "need # planks".
        return why.replaceAll("\\d+", "#")
                .replace(" in the station chest", "")
                .replace(" of the village's in Storage (above what it keeps)", "");
    }

    private WhyDiary() { }
}
