/*
 * Stand-in for ZenteTra's BlueprintFiles (com.alex.test.client): the client's blueprint files,
 * kept in memory (add). Written from the mod's calls and its mixin on summarise.
 */
package com.alex.test.client;

import com.alex.test.village.tokens.ItemFrameTokenRegistry.TokenType;
import com.alex.test.village.villagers.builder.blueprint.Blueprint;
import com.alex.test.village.villagers.builder.blueprint.BlueprintRoomGuess;

import java.util.ArrayList;
import java.util.List;

/** The blueprint files, in the order added. */
public final class BlueprintFiles {

    /** A file: its name (e.g. "Big Town Hall") and plan. */
    public record Entry(String name, Blueprint blueprint) {
    }

    private static final List<Entry> FILES = new ArrayList<>();

    private BlueprintFiles() {
    }

    public static Entry add(String name, Blueprint blueprint) {
        Entry e = new Entry(name, blueprint);
        FILES.add(e);
        return e;
    }

    public static List<Entry> all() {
        return List.copyOf(FILES);
    }

    /** The file's name and the building it makes. */
    public static String summarise(Entry entry) {
        TokenType room = BlueprintRoomGuess.guess(entry.blueprint());
        return entry.name() + ": " + (room == null ? "no building" : room.name());
    }
}
