/*
 * Stand-in for ZenteTra's ProjectBlueprints (com.alex.test.village.villagers.builder.project):
 * blueprints read so far, by file hash. Written from the mod's calls.
 */
package com.alex.test.village.villagers.builder.project;

import com.alex.test.village.villagers.builder.blueprint.Blueprint;

import net.minecraft.server.MinecraftServer;

/** Read blueprints per server; a hash with none is still being read. */
public final class ProjectBlueprints {

    /** The blueprint read for that file hash; none here, as this stand-in reads no files. */
    public static Blueprint get(MinecraftServer server, String fileHash) {
        return null;
    }

    private ProjectBlueprints() {
    }
}
