/*
 * Stand-in for authlib's AuthenticationException (com.mojang.authlib.exceptions). Written from
 * the mod's calls.
 */
package com.mojang.authlib.exceptions;

/** A checked failure of an authentication request. */
public class AuthenticationException extends Exception {
    public AuthenticationException(String message) { super(message); }

    public AuthenticationException(String message, Throwable cause) { super(message, cause); }
}
