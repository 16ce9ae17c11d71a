/*
 * Stand-in for ZenteTra's VillagerDiary (com.alex.test.village.brain): the lines a villager's
 * diary holds. Written from the mod's calls.
 */
package com.alex.test.village.brain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.minecraft.server.level.ServerLevel;

/** A villager's diary: lines in the order written. */
public class VillagerDiary {

    private final List<String> lines = new ArrayList<>();

    /** Whether the diary is kept. */
    public boolean writes() {
        return true;
    }

    /** Writes a line. */
    public void log(String line) {
        lines.add(line);
    }

    /** The lines written so far. */
    public List<String> lines() {
        return Collections.unmodifiableList(lines);
    }

    /** A time stamp such as "[Day 2 07:30]": days of 24000 ticks starting at 06:00. */
    public static String ts(ServerLevel level) {
        long t = level.getGameTime();
        long minutes = (t % 24000) * 60 / 1000 + 6 * 60;
        return String.format(Locale.ROOT, "[Day %d %02d:%02d]", t / 24000 + 1,
                minutes / 60 % 24, minutes % 60);
    }
}
