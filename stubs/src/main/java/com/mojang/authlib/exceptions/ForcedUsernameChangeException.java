/*
 * Stand-in for authlib's ForcedUsernameChangeException
 * (com.mojang.authlib.exceptions). Written from the mod's calls.
 */
package com.mojang.authlib.exceptions;

/** The account must change its name first. */
public class ForcedUsernameChangeException extends AuthenticationException {
    public ForcedUsernameChangeException(String message) { super(message); }

    public ForcedUsernameChangeException(String message, Throwable cause) {
        super(message, cause);
    }
}
