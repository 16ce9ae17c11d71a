/*
 * Stand-in for authlib's UserBannedException
 * (com.mojang.authlib.exceptions). Written from the mod's calls.
 */
package com.mojang.authlib.exceptions;

/** The account is banned. */
public class UserBannedException extends AuthenticationException {
    public UserBannedException(String message) { super(message); }

    public UserBannedException(String message, Throwable cause) {
        super(message, cause);
    }
}
