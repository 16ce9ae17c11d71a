/*
 * Stand-in for ZenteTra's JobLevels (com.alex.test.api): job levels other mods give ZenteTra's
 * tooltips. Written from the mod's calls (looked up by reflection).
 */
package com.alex.test.api;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.villagers.core.Profession;

import java.util.ArrayList;
import java.util.List;

/** Registered job level sources. */
public final class JobLevels {

    /** A villager's level in a job, or -1 when the source has none. */
    public interface Source {
        int level(NpcEntity npc, Profession job);
    }

    private static final List<Source> SOURCES = new ArrayList<>();

    private JobLevels() {
    }

    public static void register(Source source) {
        SOURCES.add(source);
    }

    /** The first level a source knows, or -1. */
    public static int level(NpcEntity npc, Profession job) {
        for (Source s : SOURCES) {
            int l = s.level(npc, job);
            if (l >= 0) return l;
        }
        return -1;
    }
}
