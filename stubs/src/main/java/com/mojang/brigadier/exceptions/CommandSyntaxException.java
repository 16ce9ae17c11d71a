/*
 * Stand-in for Brigadier's CommandSyntaxException (com.mojang.brigadier.exceptions). Written
 * from the mod's calls.
 */
package com.mojang.brigadier.exceptions;

/** A command that could not be parsed or run; the message says why. */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) { super(message); }
}
