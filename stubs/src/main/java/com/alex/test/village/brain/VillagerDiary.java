/*
 * Stand-in for ZenteTra's VillagerDiary (com.alex.test.village.brain): a villager's diary lines.
 * Written from the mod's calls.
 */
package com.alex.test.village.brain;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.server.level.ServerLevel;

/** A villager's diary. */
public class VillagerDiary {

    /** The lines written, in order. */
    public final List<String> lines = new ArrayList<>();

    public boolean writes() {
        return true;
    }

    public void log(String line) {
        lines.add(line);
    }

    /** E.g. "[Day 2 07:30]"; a day is 24000 ticks from 06:00. */
    public static String ts(ServerLevel level) {
        long t = level.getGameTime();
        long min = (t % 24000) * 60 / 1000 + 360;
        return String.format(Locale.ROOT, "[Day %d %02d:%02d]", t / 24000 + 1, min / 60 % 24,
                min % 60);
    }
}
