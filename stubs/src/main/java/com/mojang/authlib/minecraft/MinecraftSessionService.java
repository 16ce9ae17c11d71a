/*
 * Stand-in for authlib's MinecraftSessionService (com.mojang.authlib.minecraft): the session
 * server the client joins before logging in. Written from the mod's calls (LoginRetryMixin).
 */
package com.mojang.authlib.minecraft;

import com.mojang.authlib.exceptions.AuthenticationException;

import java.util.UUID;

/** Mojang's session server, as the client login calls it. */
public interface MinecraftSessionService {
    /** Tells the session server that this profile joins the server named by serverId. */
    void joinServer(UUID profileId, String authenticationToken, String serverId)
            throws AuthenticationException;
}
