/*
 * Stand-in for authlib's InsufficientPrivilegesException
 * (com.mojang.authlib.exceptions). Written from the mod's calls.
 */
package com.mojang.authlib.exceptions;

/** The account may not do this. */
public class InsufficientPrivilegesException extends AuthenticationException {
    public InsufficientPrivilegesException(String message) { super(message); }

    public InsufficientPrivilegesException(String message, Throwable cause) {
        super(message, cause);
    }
}
