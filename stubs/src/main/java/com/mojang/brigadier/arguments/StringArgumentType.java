/*
 * Stand-in for Brigadier's StringArgumentType (com.mojang.brigadier.arguments). Written for the
 * host's commands that take text (e.g. ZenteTra's `villager job <uuid> <job>`).
 */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A text argument: one word. */
public final class StringArgumentType implements ArgumentType<String> {
    private StringArgumentType() {}

    /** Text up to the next space. */
    public static StringArgumentType word() { return new StringArgumentType(); }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        String word = reader.readUnquotedString();
        if (word.isEmpty()) throw new CommandSyntaxException("Expected a word");
        return word;
    }
}
