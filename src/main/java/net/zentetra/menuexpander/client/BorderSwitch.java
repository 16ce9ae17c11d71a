/*
 * Holds the client's settings for when village-border lines are drawn and whether diary chat is
 * wanted, and gives shouldDraw for code that draws the lines to ask each time. The /borders client
 * command reads and writes the same SHOW value and saves it at once. Diary chat is requested from
 * the server as a chat command: sendDiary sends it on demand, and after each login onJoin starts a
 * 100-tick countdown that onTick runs down to one request.
 */
package net.zentetra.menuexpander.client;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Lets a player decide when the village-border lines are drawn: always, only while holding
 * something from ZenteTra or a map, or never. Client-side only: it changes what you see, not
 * anyone else's game.
 */
@EventBusSubscriber(modid = "zentetra_menu_expander", value = Dist.CLIENT)
public final class BorderSwitch {

    /**
     * The /borders subcommands are the lowercased names of these constants, so renaming one also
     * renames its command.
     */
    public enum Show { ALWAYS, HOLDING, NEVER }

    /**
     * Shared by both entries; SPEC is built from it only after both are defined, which the order
     * of these static fields ensures.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.EnumValue<Show> SHOW = BUILDER
            .comment(
                    "When ZenteTra's village border lines are drawn: ALWAYS (ZenteTra's default), HOLDING (only while you",
                    "hold something from ZenteTra, such as a token, or a map) or NEVER. Only changes your own game."
            )
            .defineEnum("village_border", Show.ALWAYS);

    /**
     * Live diary chat. Only the choice is remembered here; it is re-armed after each login, so a
     * player who turned it on comes back with it on. Off by default.
     */
    public static final ModConfigSpec.BooleanValue DIARY_CHAT = BUILDER
            .comment(
                    "Operators only: show the diary of the villagers of the village you're in, live in chat (needs ZenteTra Additions",
                    "on the server). Ticked on the Mayor screen."
            )
            .define("diary_chat", false);

    public static final ModConfigSpec SPEC = BUILDER.build();

    /** Asks the server to start or stop diary chat. Only sent by players with permission level 2. */
    public static void sendDiary(boolean on) {
        // Looked up on every call; with no player in a world it is null and nothing is sent.
        net.minecraft.client.player.LocalPlayer player = net.minecraft.client.Minecraft.getInstance().player;
        // The level-2 check is made on the client, so the command is only sent by players at that
        // level or higher.
        if (player == null || !player.hasPermissions(2)) {
            return;
        }
        // Sends "village diary on" or "village diary off" as a command, without a leading slash.
        player.connection.sendCommand("village diary " + (on ? "on" : "off"));
    }

    // A short countdown after joining. Set when a login happens; the client ticks it down and
    // fires one request.
    private static int joinTicks = -1;

    @SubscribeEvent
    public static void onJoin(ClientPlayerNetworkEvent.LoggingIn event) {
        // Set on every login, so a second login before the countdown ends restarts it from 100.
        joinTicks = 100; // a few seconds
    }

    /** Re-arms diary chat a moment after you log in, if you had it on. */
    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        // -1 means idle. Otherwise the pre-decrement counts down, and the code below runs on the
        // 100th tick after login: at 1, --joinTicks gives 0 and falls through.
        if (joinTicks < 0 || --joinTicks > 0) {
            return;
        }
        // Back to idle before sending, so there is exactly one request per login.
        joinTicks = -1;
        // Only ever turns diary chat on; when the saved choice is off, nothing is sent.
        if (DIARY_CHAT.get()) {
            sendDiary(true);
        }
    }

    /** True if the player wants the village-border lines drawn right now. */
    public static boolean shouldDraw() {
        Show s;
        // Reading the value can throw before the config is loaded; returning true then matches the
        // ALWAYS default.
        try {
            s = SHOW.get();
        } catch (RuntimeException e) {
            return true; // config not yet loaded or present: keep ZenteTra's behaviour
        }
        if (s == Show.ALWAYS) {
            return true;
        }
        if (s == Show.NEVER) {
            return false;
        }
        // HOLDING is worked out again on every call, so the lines follow the item in hand; either
        // hand counts, and with no player nothing is drawn.
        LocalPlayer player = Minecraft.getInstance().player;
        return player != null && (villageThing(player.getMainHandItem()) || villageThing(player.getOffhandItem()));
    }

    /** A map, a bell, or anything from ZenteTra. */
    private static boolean villageThing(ItemStack stack) {
        // An empty hand counts as holding nothing.
        if (stack.isEmpty()) {
            return false;
        }
        if (stack.is(Items.FILLED_MAP) || stack.is(Items.MAP) || stack.is(Items.BELL)) {
            return true;
        }
        // Any item registered under the zentetra namespace counts, so new items from it qualify
        // without a change here.
        return "zentetra".equals(BuiltInRegistries.ITEM.getKey(stack.getItem()).getNamespace());
    }

    @SubscribeEvent
    public static void onClientCommands(RegisterClientCommandsEvent event) {
        // Bare /borders only reports the current mode. It is registered as a client command.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("borders")
                .executes(c -> {
                    c.getSource().sendSystemMessage(Component.literal(
                            "Village borders: " + describe(SHOW.get()) + ". Change with /borders always, holding or never."));
                    return 1;
                });
        // One subcommand per mode: /borders always, /borders holding, /borders never.
        for (Show s : Show.values()) {
            root.then(Commands.literal(s.name().toLowerCase(Locale.ROOT))
                    .executes(c -> {
                        // save writes the file straight away, so the choice survives a restart;
                        // shouldDraw sees the new value on its next call.
                        SHOW.set(s);
                        SHOW.save();
                        c.getSource().sendSystemMessage(
                                Component.literal("Village borders: " + describe(s) + ".").withStyle(ChatFormatting.GREEN));
                        return 1;
                    }));
        }
        event.getDispatcher().register(root);
    }

    /**
     * The switch covers every constant, so a new Show constant without a case here will not
     * compile.
     */
    private static String describe(Show s) {
        return switch (s) {
            case ALWAYS -> "always shown";
            case HOLDING -> "shown only while you hold something from ZenteTra, or a map";
            case NEVER -> "hidden";
        };
    }

    private BorderSwitch() {}
}
