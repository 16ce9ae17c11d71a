/*
 * Stand-in for Brigadier's RootCommandNode (com.mojang.brigadier.tree). Written from the mod's
 * calls.
 */
package com.mojang.brigadier.tree;

import com.mojang.brigadier.StringReader;

import java.util.Map;

/** The tree's root: it reads nothing and holds the registered commands as children. */
public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() { super(null, s -> true); }

    @Override
    public String getName() { return ""; }

    @Override
    public void parse(StringReader reader, Map<String, Object> arguments) {
    }
}
