/*
 * Stand-in for Minecraft's SummonCommand (net.minecraft.server.commands): `summon <entity>
 * [<x> <y> <z> [<nbt>]]` makes an entity of a registered type at the player ("~" coordinates are
 * relative to them), loads the NBT into it and adds it to the level. Written for the host: the
 * mod's hub NPC is only ever summoned this way.
 */
package net.minecraft.server.commands;

import static com.mojang.brigadier.arguments.StringArgumentType.getString;
import static com.mojang.brigadier.arguments.StringArgumentType.word;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/** The `summon` command. */
public final class SummonCommand {
    /** One `Key:value` of an SNBT compound: a quoted text, or a number or word. */
    private static final Pattern ENTRY =
            Pattern.compile("(\\w+)\\s*:\\s*(?:\"([^\"]*)\"|'([^']*)'|(-?\\d+)|(\\w+))");

    private SummonCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("summon").then(Commands.argument("entity", word())
                .executes(c -> summon(c, "~", "~", "~", "{}"))
                .then(Commands.argument("x", word()).then(Commands.argument("y", word())
                        .then(Commands.argument("z", word())
                                .executes(c -> summon(c, getString(c, "x"), getString(c, "y"),
                                        getString(c, "z"), "{}"))
                                .then(Commands.argument("nbt", word())
                                        .executes(c -> summon(c, getString(c, "x"),
                                                getString(c, "y"), getString(c, "z"),
                                                getString(c, "nbt")))))))));
    }

    private static int summon(CommandContext<CommandSourceStack> c, String x, String y, String z,
            String nbt) throws CommandSyntaxException {
        ServerPlayer p = c.getSource().getPlayerOrException();
        ResourceLocation id = ResourceLocation.tryParse(getString(c, "entity"));
        EntityType<?> type = id == null ? null : BuiltInRegistries.ENTITY_TYPE.get(id);
        Entity e = type == null ? null : type.create(p.level());
        if (e == null) throw new CommandSyntaxException("Unable to summon entity");
        CompoundTag tag = new CompoundTag();
        Matcher m = ENTRY.matcher(nbt);
        while (m.find()) {
            if (m.group(4) != null) {
                tag.putInt(m.group(1), Integer.parseInt(m.group(4)));
            } else {
                String s = m.group(2) != null ? m.group(2) : m.group(3);
                tag.putString(m.group(1), s != null ? s : m.group(5));
            }
        }
        e.load(tag);
        e.moveTo(coord(x, p.getX()), coord(y, p.getY()), coord(z, p.getZ()), 0, 0);
        p.level().addFreshEntity(e);
        c.getSource().sendSuccess(() -> Component.literal("Summoned new "
                + e.getName().getString()), true);
        return 1;
    }

    /** A coordinate: a number, or "~" / "~N" from {@code here}. */
    private static double coord(String s, double here) {
        return s.startsWith("~") ? here + (s.length() > 1 ? Double.parseDouble(s.substring(1)) : 0)
                : Double.parseDouble(s);
    }
}
