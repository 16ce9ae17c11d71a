/*
 * Stand-in for Brigadier's CommandDispatcher (com.mojang.brigadier). Written from the mod's
 * calls: a small working dispatcher (literals, arguments, executes, requires).
 */
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Holds the command tree and runs command lines (without the leading slash) against it. */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** Adds a command (merged with one of the same name already there). */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() { return root; }

    /**
     * Parses the line word by word down the tree (a matching literal first, then the arguments in
     * order, backing out of dead ends), then runs the command of the node the line ends at.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> end = reader.canRead() ? walk(root, reader, source, arguments) : null;
        if (end == null || end.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return end.getCommand().run(new CommandContext<>(source, input, arguments));
    }

    /** The node where the rest of the line ends below node, or null when it matches nothing. */
    private CommandNode<S> walk(CommandNode<S> node, StringReader reader, S source,
                                Map<String, Object> arguments) {
        if (!reader.canRead()) return node;
        int start = reader.getCursor();
        for (CommandNode<S> child : candidates(node, reader)) {
            if (!child.canUse(source)) continue;
            Map<String, Object> found = new LinkedHashMap<>(arguments);
            reader.setCursor(start);
            try {
                child.parse(reader, found);
            } catch (CommandSyntaxException e) {
                continue;
            }
            if (reader.canRead()) {
                if (reader.peek() != ' ') continue;
                reader.skip();
            }
            CommandNode<S> end = walk(child, reader, source, found);
            if (end != null) {
                arguments.putAll(found);
                return end;
            }
        }
        reader.setCursor(start);
        return null;
    }

    /** The literal child named by the next word when there is one, else the argument children. */
    private List<CommandNode<S>> candidates(CommandNode<S> node, StringReader reader) {
        int start = reader.getCursor();
        String word = reader.readUnquotedString();
        reader.setCursor(start);
        List<CommandNode<S>> out = new ArrayList<>();
        CommandNode<S> literal = node.getChild(word);
        if (literal instanceof LiteralCommandNode) {
            out.add(literal);
            return out;
        }
        for (CommandNode<S> child : node.getChildren()) {
            if (!(child instanceof LiteralCommandNode)) out.add(child);
        }
        return out;
    }
}
