/*
 * Stand-in for NeoForge's RegisterClientCommandsEvent (net.neoforged.neoforge.client.event):
 * posted on the game bus when the client builds its own command dispatcher, whose commands run
 * before the server's. Written from the mod's calls.
 */
package net.neoforged.neoforge.client.event;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.neoforged.bus.api.Event;

/** Lets listeners add client-side commands. */
public class RegisterClientCommandsEvent extends Event {
    private final CommandDispatcher<CommandSourceStack> dispatcher;

    public RegisterClientCommandsEvent(CommandDispatcher<CommandSourceStack> dispatcher) {
        this.dispatcher = dispatcher;
    }

    /** The client's dispatcher. */
    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }
}
