/*
 * Stand-in for authlib's AuthenticationUnavailableException
 * (com.mojang.authlib.exceptions). Written from the mod's calls.
 */
package com.mojang.authlib.exceptions;

/** The session server could not be reached or answered badly. */
public class AuthenticationUnavailableException extends AuthenticationException {
    public AuthenticationUnavailableException(String message) { super(message); }

    public AuthenticationUnavailableException(String message, Throwable cause) {
        super(message, cause);
    }
}
