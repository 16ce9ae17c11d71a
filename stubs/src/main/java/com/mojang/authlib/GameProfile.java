/*
 * Stand-in for authlib's GameProfile (com.mojang.authlib): a player's id and name. Written from
 * the mod's calls.
 */
package com.mojang.authlib;

import java.util.UUID;

/** A player's account: its UUID and name, as given. */
public final class GameProfile {
    private final UUID id;
    private final String name;

    public GameProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getId() { return id; }

    public String getName() { return name; }
}
