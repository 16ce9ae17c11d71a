/*
 * Stand-in for Brigadier's CommandContext (com.mojang.brigadier.context). Written from the
 * mod's calls.
 */
package com.mojang.brigadier.context;

import java.util.Map;

/** One parsed command line: who runs it, the line, and the values of its arguments by name. */
public final class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;

    public CommandContext(S source, String input, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = arguments;
    }

    public S getSource() { return source; }

    /** The parsed value of the argument named so; fails when there is none of that type. */
    public <V> V getArgument(String name, Class<V> type) {
        Object value = arguments.get(name);
        if (value == null) throw new IllegalArgumentException("No such argument '" + name + "'");
        if (!type.isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is not a " + type);
        }
        return type.cast(value);
    }
}
