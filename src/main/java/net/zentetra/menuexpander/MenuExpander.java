/*
 * Mod entry point. The constructor contributes the built-in rows, wires lifecycle and game-bus
 * listeners, and sets up the client-only pieces on a client. The payload registration event then
 * freezes MenuExpanderApi, copies the contributed job rows onto ZenteTra's pages, and registers
 * every payload type under a version string that includes the freeze result. Contributions must
 * therefore be made before that event fires. Common setup checks that the rows landed and hands
 * job levels to ZenteTra. The /village rules command finds the village at or near the player and
 * opens the rules screen through VillageRulesPayloads.
 */
package net.zentetra.menuexpander;

import com.alex.test.village.VillageManager;
import com.alex.test.village.VillageManagerRegistry;
import com.alex.test.village.villagers.tradesman.settings.TradesmanSettingsSchema;
import com.mojang.brigadier.CommandDispatcher;

import io.netty.buffer.ByteBuf;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.zentetra.menuexpander.api.MenuExpanderApi;
import net.zentetra.menuexpander.board.BountyBoard;
import net.zentetra.menuexpander.client.BorderSwitch;
import net.zentetra.menuexpander.client.OverviewParts;
import net.zentetra.menuexpander.client.PlacementClient;
import net.zentetra.menuexpander.clipboard.BuilderClipboard;
import net.zentetra.menuexpander.hubnpc.HubNpcs;
import net.zentetra.menuexpander.info.FloorView;
import net.zentetra.menuexpander.info.InfoPayloads;
import net.zentetra.menuexpander.info.RepairMarks;
import net.zentetra.menuexpander.market.MarketPayloads;
import net.zentetra.menuexpander.placement.PlacementNet;
import net.zentetra.menuexpander.preset.Presets;
import net.zentetra.menuexpander.storage.StoragePayloads;
import net.zentetra.menuexpander.trader.TraderPayloads;
import net.zentetra.menuexpander.village.CustomisePayloads;
import net.zentetra.menuexpander.village.VillageRules;
import net.zentetra.menuexpander.village.VillageRulesPayloads;
import net.zentetra.menuexpander.villager.ArmourDrops;
import net.zentetra.menuexpander.villager.VillagerDrops;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ZenteTra Menu Expander: adds rows to ZenteTra's job pages and village
 * rules, and registers the mod's payloads, events and the /village rules
 * command.
 */
@Mod(MenuExpander.MOD_ID)
public final class MenuExpander {

    public static final String MOD_ID = "zentetra_menu_expander";
    public static final Logger LOG = LoggerFactory.getLogger("ZenteTra Menu Expander");

    // Wire-protocol version of this mod's payloads.
    private static final String FORMAT = "0.9.3";

    /** The protocol this jar speaks: FORMAT, plus the API freeze result once payloads register. */
    private static String protocol = FORMAT;

    /**
     * Runs once, on mod construction. Builtins.register and the other contributions run here,
     * before any of the listeners added below can fire, so they are already in the API when
     * registerPayloads freezes it.
     */
    public MenuExpander(IEventBus modBus, ModContainer container) {
        container.registerConfig(ModConfig.Type.CLIENT, BorderSwitch.SPEC);
        // Client-only setup lives in a nested class so a dedicated server
        // never links it.
        if (FMLEnvironment.dist.isClient()) {
            // These calls are the only references to ClientSetup. A nested class is loaded only on
            // first use, so a dedicated server never resolves its client imports.
            ClientSetup.configScreen(container);      // Mods -> Config screen
            ClientSetup.overview();
            ClientSetup.placement();
        }
        Builtins.register();
        VillagerDrops.register();
        BountyBoard.register(modBus);
        HubNpcs.register(modBus);
        // registerPayloads and setup listen on the mod bus. The command, server-start, interaction
        // and tick listeners below go on the game bus.
        modBus.addListener(MenuExpander::registerPayloads);
        modBus.addListener(MenuExpander::setup);
        // The /village rules command.
        NeoForge.EVENT_BUS.addListener(MenuExpander::onCommands);
        NeoForge.EVENT_BUS.addListener(MenuExpander::onServerStarting);
        NeoForge.EVENT_BUS.addListener(TraderPayloads::onInteract);
        NeoForge.EVENT_BUS.addListener(BuilderClipboard::onRightClickItem);
        // Presets check on server ticks; a failure is logged, never thrown.
        NeoForge.EVENT_BUS.addListener((ServerTickEvent.Pre e) -> {
            try {
                Presets.tick(e.getServer());
            } catch (RuntimeException | LinkageError ex) {
                LOG.warn("Presets check failed: {}", ex.toString());
            }
        });
    }

    /** The protocol string this jar speaks. */
    public static String protocol() { return protocol; }

    // -- Payloads ---------------------------------------------------------------

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Freeze the API; its result joins the protocol string.
        protocol = FORMAT + " (" + MenuExpanderApi.freeze() + ")";
        // Runs after freeze, so the rows it copies onto the pages are the final set. A failure is
        // caught here, so payload registration below still goes ahead.
        try {
            JobRows.applyAll();
        } catch (RuntimeException | LinkageError e) {
            // Without it the rows simply don't appear, never a crash.
            LOG.warn("Couldn't add rows to ZenteTra's job pages: {}", e.toString());
        }
        // The registrar's version is the full protocol string. Two jars whose FORMAT or freeze
        // result differ therefore register these payloads under different versions.
        PayloadRegistrar r = event.registrar(protocol);
        // Registered as client-bound, with a handler that does nothing when it arrives.
        r.playToClient(Hello.TYPE, Hello.CODEC, (payload, context) -> {});
        VillageRulesPayloads.register(r);
        InfoPayloads.register(r);
        FloorView.register(r);
        RepairMarks.register(r);
        TraderPayloads.register(r);
        MarketPayloads.register(r);
        StoragePayloads.register(r);
        Presets.register(r);
        ArmourDrops.register(r);
        BountyBoard.registerPayloads(r);
        CustomisePayloads.register(r);
        BuilderClipboard.register(r);
        PlacementNet.register(r);
        LOG.info("Handshake protocol {}", protocol);
    }

    /** Warns when our Tradesman row is missing from ZenteTra's page, then
     *  hands job levels to ZenteTra. */
    private static void setup(FMLCommonSetupEvent event) {
        // Looks for the first Builtins row on ZenteTra's own Tradesman schema. An absent row
        // means that page was never rewritten, and only a warning is logged.
        boolean added = TradesmanSettingsSchema.SCHEMA.findRow(Builtins.TRADESMAN_BUY_SUPPLIES).isPresent();
        if (!added) LOG.warn("Couldn't add rows to ZenteTra's job pages: this ZenteTra version may need a Menu Expander update");
        // Runs whether or not the rows were found, since the two steps don't depend on each other.
        JobLevelsBridge.register();
    }

    private static void onServerStarting(ServerAboutToStartEvent e) {
        VillageRules.loadLimits();
    }

    private static void onCommands(RegisterCommandsEvent e) {
        register(e.getDispatcher());
    }

    private static void register(CommandDispatcher<CommandSourceStack> d) {
        d.register(Commands.literal("village").then(Commands.literal("rules")
                .executes(c -> {
                    // Throws for a source that isn't a player, such as the server console, which
                    // Brigadier reports as a command error.
                    ServerPlayer p = c.getSource().getPlayerOrException();
                    VillageManager mgr = null;
                    try {
                        VillageManagerRegistry reg = VillageManagerRegistry.get(p.server);
                        // First tries the village containing the player's position, then the
                        // nearest village with 256 as the search limit. Any exception from these
                        // lookups leaves mgr null, which gives the same message as finding no
                        // village.
                        mgr = reg.findVillageAt(p.serverLevel(), p.blockPosition());
                        if (mgr == null) mgr = reg.findNearestVillage(p.serverLevel(), p.blockPosition(), 256);
                    } catch (RuntimeException | LinkageError ignored) {
                    }
                    if (mgr == null) {
                        p.sendSystemMessage(Component.literal("You're not near a ZenteTra village.")
                                .withStyle(ChatFormatting.RED));
                        // Returns 0 to Brigadier for failure; the 1 below is the success result.
                        return 0;
                    }
                    VillageRulesPayloads.open(p, mgr);
                    return 1;
                })));
    }

    /** Client-only half of construction, kept in a nested class the dedicated
     *  server never loads (see the constructor's dist guard). */
    static final class ClientSetup {
        static void configScreen(ModContainer c) {
            c.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
        }

        static void overview() {
            OverviewParts.register();
        }

        static void placement() {
            PlacementClient.register();
        }
    }

    /** Handshake hello. */
    public record Hello(int version) implements CustomPacketPayload {
        /**
         * The payload id is zentetra_menu_expander:hello, built from MOD_ID.
         */
        public static final Type<Hello> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath(MOD_ID, "hello"));
        /**
         * Writes and reads the version as a single VarInt, mapped to and from the record.
         */
        public static final StreamCodec<ByteBuf, Hello> CODEC =
                ByteBufCodecs.VAR_INT.map(Hello::new, Hello::version);
        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
