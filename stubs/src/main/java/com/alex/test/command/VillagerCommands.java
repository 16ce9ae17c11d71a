/*
 * Stand-in for ZenteTra's `villager job <uuid> <job>` command (com.alex.test.command), which the
 * mod's job switch sends, and `village mayor`, which opens the Mayor screen of the village the
 * player stands in. Written for the host (ZenteTra.init registers it).
 */
package com.alex.test.command;

import com.alex.test.entity.NpcEntity;
import com.alex.test.ui.MayorStatsMenu;
import com.alex.test.ui.VillagerMenu;
import com.alex.test.ui.ZenteTraMenus;
import com.alex.test.ui.screen.mayor.MayorStatsScreen;
import com.alex.test.village.VillageManager;
import com.alex.test.village.VillageManagerRegistry;
import com.alex.test.village.villagers.core.Profession;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** ZenteTra's `villager` command. */
public final class VillagerCommands {

    private VillagerCommands() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("villager").then(Commands.literal("job")
                .then(Commands.argument("uuid", StringArgumentType.word())
                        .then(Commands.argument("job", StringArgumentType.word())
                                .executes(ctx -> setJob(ctx.getSource(),
                                        StringArgumentType.getString(ctx, "uuid"),
                                        StringArgumentType.getString(ctx, "job")))))));
        dispatcher.register(Commands.literal("village").then(Commands.literal("mayor")
                .executes(ctx -> mayor(ctx.getSource().getPlayerOrException()))));
    }

    /** Opens the Mayor screen (menu on the server, screen on the client) of the player's village. */
    private static int mayor(ServerPlayer player) {
        VillageManager v = VillageManagerRegistry.get(player.server)
                .findVillageAt(player.serverLevel(), player.blockPosition());
        if (v == null) {
            player.sendSystemMessage(Component.literal("You're not in a village."));
            return 0;
        }
        ZenteTraMenus.open(player, new MayorStatsMenu(ZenteTraMenus.nextId(), v, player),
                (m, inv) -> new MayorStatsScreen(m, inv, Component.literal("Mayor")));
        return 1;
    }

    /** Gives the job (a Profession name, any case) if the player may edit the villager. */
    private static int setJob(CommandSourceStack source, String uuid, String jobName)
            throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        Profession job = null;
        for (Profession p : Profession.values()) {
            if (p.name().equalsIgnoreCase(jobName)) job = p;
        }
        NpcEntity npc = null;
        try {
            if (player.serverLevel().getEntity(UUID.fromString(uuid)) instanceof NpcEntity n) {
                npc = n;
            }
        } catch (IllegalArgumentException notAUuid) {
            npc = null;
        }
        String error = job == null || job == Profession.CHILD ? "There is no job " + jobName + "."
                : npc == null ? "There is no villager " + uuid + "."
                : npc.getProfession() == Profession.CHILD ? "Children don't take jobs."
                : !VillagerMenu.mayEditSettings(player, npc)
                        ? "Only the village's owner and officers can change jobs here." : null;
        if (error != null) {
            source.sendFailure(Component.literal(error));
            return 0;
        }
        npc.setProfession(job);
        String text = npc.getName().getString() + " is now a " + job.displayName() + ".";
        source.sendSuccess(() -> Component.literal(text), false);
        return 1;
    }
}
