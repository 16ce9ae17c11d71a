/*
 * Stand-in for authlib's InvalidCredentialsException
 * (com.mojang.authlib.exceptions). Written from the mod's calls.
 */
package com.mojang.authlib.exceptions;

/** The login data was rejected. */
public class InvalidCredentialsException extends AuthenticationException {
    public InvalidCredentialsException(String message) { super(message); }

    public InvalidCredentialsException(String message, Throwable cause) {
        super(message, cause);
    }
}
