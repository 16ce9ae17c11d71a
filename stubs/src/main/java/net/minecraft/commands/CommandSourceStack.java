/*
 * Stand-in for Minecraft's CommandSourceStack (net.minecraft.commands): who runs a command.
 * Written from the mod's calls.
 */
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A command's source: the entity running it (null for the console); the server and permission
 * level are taken but not kept. Messages go into the player's chat, or the log for other
 * sources.
 */
public class CommandSourceStack implements SharedSuggestionProvider {
    private static final Logger LOG = LoggerFactory.getLogger("Commands");

    private final Entity entity;

    public CommandSourceStack(Entity entity, MinecraftServer server, int permissionLevel) {
        this.entity = entity;
    }

    /** The player running the command; a command error when it isn't a server player. */
    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public void sendSystemMessage(Component message) {
        if (entity instanceof Player p) {
            p.sendSystemMessage(message);
        } else {
            LOG.info("{}", message.getString());
        }
    }

    /** A success message (the supplier runs only when it is shown). */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        sendSystemMessage(message.get());
    }

    /** An error message, in red. */
    public void sendFailure(Component message) {
        sendSystemMessage(message.copy().withStyle(ChatFormatting.RED));
    }
}
