/*
 * Stand-in for Brigadier's CommandNode (com.mojang.brigadier.tree). Written from the mod's calls
 * and for the stand-in dispatcher.
 */
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

/** A node of the command tree: its children by name, its command and who may use it. */
public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private Command<S> command;
    private final Predicate<S> requirement;

    protected CommandNode(Command<S> command, Predicate<S> requirement) {
        this.command = command;
        this.requirement = requirement;
    }

    /** The literal text or argument name of this node. */
    public abstract String getName();

    /**
     * Reads this node's part of the line at the reader's cursor, putting an argument's value into
     * arguments; throws when the line doesn't match here.
     */
    public abstract void parse(StringReader reader, Map<String, Object> arguments)
            throws CommandSyntaxException;

    /** The child with that name, or null. */
    public CommandNode<S> getChild(String name) { return children.get(name); }

    public Collection<CommandNode<S>> getChildren() { return children.values(); }

    public Command<S> getCommand() { return command; }

    /** Whether the source may use this node (its requires predicate). */
    public boolean canUse(S source) { return requirement.test(source); }

    /**
     * Adds a child; a child of the same name already present takes over the new one's command
     * (when it has one) and children, as registering twice merges trees.
     */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> old = children.get(node.getName());
        if (old == null) {
            children.put(node.getName(), node);
            return;
        }
        if (node.command != null) old.command = node.command;
        for (CommandNode<S> child : node.getChildren()) old.addChild(child);
    }
}
