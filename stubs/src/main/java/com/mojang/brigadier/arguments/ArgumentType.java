/*
 * Stand-in for Brigadier's ArgumentType (com.mojang.brigadier.arguments). Written for the
 * stand-in dispatcher.
 */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Reads one argument's value from the command line. */
public interface ArgumentType<T> {
    T parse(StringReader reader) throws CommandSyntaxException;
}
