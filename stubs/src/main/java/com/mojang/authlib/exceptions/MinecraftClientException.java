/*
 * Stand-in for authlib's MinecraftClientException (com.mojang.authlib.exceptions). Written from
 * the mod's calls.
 */
package com.mojang.authlib.exceptions;

/** An unchecked failure of the HTTP client talking to Mojang's services. */
public class MinecraftClientException extends RuntimeException {
    public MinecraftClientException(String message) { super(message); }

    public MinecraftClientException(String message, Throwable cause) { super(message, cause); }
}
