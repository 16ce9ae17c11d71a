/*
 * The stand-in host's loader: does for the mod what NeoForge does (builds the buses, constructs
 * the @Mod class, registers its @EventBusSubscriber classes, fires the events in the game's
 * order), builds a small world with one ZenteTra village and lets a player act in it, one line
 * at a time, from standard input. Part of the stand-in host, not of the mod.
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import com.alex.test.ZenteTra;
import com.alex.test.entity.NpcEntity;
import com.alex.test.ui.BuilderDeskMenu;
import com.alex.test.ui.FarmerSettingsMenu;
import com.alex.test.ui.LumberjackSettingsMenu;
import com.alex.test.ui.StorageRoomMenu;
import com.alex.test.ui.ZenteTraMenus;
import com.alex.test.ui.screen.BuilderDeskScreen;
import com.alex.test.ui.screen.FarmerSettingsScreen;
import com.alex.test.ui.screen.GenericSettingsScreen;
import com.alex.test.ui.screen.LumberjackSettingsScreen;
import com.alex.test.ui.screen.StorageRoomScreen;
import com.alex.test.village.VillageManager;
import com.alex.test.village.VillageManagerRegistry;
import com.alex.test.village.building.StorageBuilding;
import com.alex.test.village.building.TownHallBuilding;
import com.alex.test.village.villagers.core.Profession;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import net.zentetra.menuexpander.MenuExpander;

/**
 * Starts the mod once per JVM ({@link #get()}) and plays the player's lines ({@link #line}).
 * Tests start the mod through this same loader.
 */
public final class Launcher {
    /** Where the village's bell stands; the player starts a few blocks from it. */
    public static final BlockPos BELL = new BlockPos(0, 65, 0);
    /** The village's id. */
    public static final UUID VILLAGE = UUID.nameUUIDFromBytes("village".getBytes());

    /** GLFW's left shift key. */
    private static final int SHIFT = 340;

    private static Launcher instance;

    public final IEventBus modBus = BusBuilder.builder().build();
    public final ModContainer container = new ModContainer(MenuExpander.MOD_ID);
    public final MinecraftServer server = new MinecraftServer();
    public final ServerPlayer player;
    public final Minecraft mc = Minecraft.getInstance();
    public final VillageManager village;
    /** The village's Storage. */
    public StorageBuilding storage;
    public final List<NpcEntity> villagers = new ArrayList<>();
    /** The client's own commands, run before the server's. */
    public final CommandDispatcher<CommandSourceStack> clientCommands = new CommandDispatcher<>();

    private Launcher() {
        FMLPaths.CONFIGDIR.set(Path.of("config"));
        FMLEnvironment.dist = Dist.CLIENT;
        // 1. Construction (ZenteTra first: the mod depends on it) and the mod's subscribers.
        ZenteTra.init(modBus);
        new MenuExpander(modBus, container);
        registerSubscribers();
        // 2. Registries, payloads, setup, renderers.
        modBus.post(new RegisterEvent(Registries.BLOCK, BuiltInRegistries.BLOCK));
        modBus.post(new RegisterEvent(Registries.ITEM, BuiltInRegistries.ITEM));
        modBus.post(new RegisterEvent(Registries.ENTITY_TYPE, BuiltInRegistries.ENTITY_TYPE));
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new BuildCreativeModeTabContentsEvent(CreativeModeTabs.FUNCTIONAL_BLOCKS));
        // 3. The server starts; commands on both sides.
        ServerLifecycleHooks.handleServerAboutToStart(server);
        CommandDispatcher<CommandSourceStack> serverCommands = server.getCommands().getDispatcher();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(serverCommands));
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(clientCommands));
        // 4. The world, then the player logs in.
        ServerLevel level = server.overworld();
        village = buildVillage(level);
        player = new ServerPlayer(server, level, new GameProfile(
                UUID.nameUUIDFromBytes("Alex".getBytes()), "Alex"));
        player.moveTo(3.5, BELL.getY(), 3.5, 0, 0);
        server.getPlayerList().getPlayers().add(player);
        level.addFreshEntity(player);
        village.claim().claim(player.getUUID(), player.getGameProfile().getName());
        ClientLevel clientLevel = new ClientLevel(level);
        mc.level = clientLevel;
        mc.player = new LocalPlayer(clientLevel, new ClientPacketListener(server, player));
        clientLevel.addFreshEntity(mc.player);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
    }

    /** The started mod and its world: started on first use. */
    public static synchronized Launcher get() {
        if (instance == null) {
            instance = new Launcher();
        }
        return instance;
    }

    /** Registers each of the mod's classes marked @EventBusSubscriber for this side. */
    private void registerSubscribers() {
        String root = MenuExpander.class.getPackageName().replace('.', '/');
        try {
            Path base = Path.of(MenuExpander.class.getProtectionDomain().getCodeSource()
                    .getLocation().toURI());
            FileSystem jar = Files.isDirectory(base) ? null : FileSystems.newFileSystem(base);
            Path top = jar == null ? base : jar.getPath("/");
            try (Stream<Path> files = Files.walk(top.resolve(root))) {
                for (Path f : files.filter(p -> p.toString().endsWith(".class")).toList()) {
                    String name = top.relativize(f).toString().replace('/', '.');
                    name = name.substring(0, name.length() - ".class".length());
                    // Mixin classes are never loaded as classes.
                    if (name.contains(".mixin.")) continue;
                    Class<?> c = Class.forName(name, false, Launcher.class.getClassLoader());
                    EventBusSubscriber s = c.getAnnotation(EventBusSubscriber.class);
                    if (s == null || !Arrays.asList(s.value()).contains(FMLEnvironment.dist)) {
                        continue;
                    }
                    (s.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS)
                            .register(c);
                }
            }
        } catch (IOException | URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException("Couldn't scan the mod's classes", e);
        }
    }

    /**
     * The village: ground around the bell, a Town Hall and a Storage with a chest, and a few
     * villagers with jobs; registered with ZenteTra's village registry.
     */
    private VillageManager buildVillage(ServerLevel level) {
        for (int x = -24; x <= 24; x++) {
            for (int z = -24; z <= 24; z++) {
                level.setBlockAndUpdate(new BlockPos(x, BELL.getY() - 1, z),
                        Blocks.GRASS_BLOCK.defaultBlockState());
            }
        }
        level.setBlockAndUpdate(BELL, Blocks.BELL.defaultBlockState());
        VillageManager v = new VillageManager(VILLAGE, level, BELL, 48);
        TownHallBuilding hall = v.addBuilding(new TownHallBuilding(new BlockPos(10, 65, 0),
                new BlockPos(10, 64, -4), new BlockPos(18, 70, 4)));
        hall.addFloor(new BlockPos(12, 65, 0), new BlockPos(13, 65, 0), new BlockPos(14, 65, 0));
        storage = v.addBuilding(new StorageBuilding(new BlockPos(-10, 65, 0),
                new BlockPos(-18, 64, -4), new BlockPos(-10, 70, 4)));
        BlockPos chest = new BlockPos(-14, 65, 2);
        level.setBlockAndUpdate(chest, Blocks.CHEST.defaultBlockState());
        storage.addFloor(new BlockPos(-12, 65, 0), new BlockPos(-13, 65, 0));
        storage.addFunctional(chest);
        int i = 0;
        for (Profession job : new Profession[] {
                Profession.FARMER, Profession.TRADESMAN, Profession.COOK, Profession.BUILDER}) {
            NpcEntity npc = new NpcEntity(level);
            npc.setProfession(job);
            npc.moveTo(-4 + 3 * i++, BELL.getY(), -4, 0, 0);
            level.addFreshEntity(npc);
            v.addVillager(npc);
            villagers.add(npc);
        }
        return VillageManagerRegistry.get(server).register(v);
    }

    /**
     * Plays one line of the player's and returns what it printed: the chat the player got, then
     * the text drawn by the open screen. A line starting with "/" runs as a command, the
     * client's own commands first; any other line is one of the player's actions:
     * <pre>
     * click TEXT | click X Y    clicks the widget labelled TEXT, or the screen at (X, Y)
     * hover X Y                 draws the screen with the pointer at (X, Y) (tooltips show)
     * scroll X Y N              turns the mouse wheel N notches at (X, Y)
     * type TEXT | key CODE      types into the focused box, or presses a key (GLFW code)
     * close                     closes the open screen
     * tick [N]                  lets N game ticks pass (20 when left out)
     * tp X Y Z | look X Y Z     moves the player, or turns them to look at a block
     * sneak on|off | hold ITEM  sneaks (holds shift), or takes a stack of ITEM (an id) in hand
     * attack                    presses the attack key
     * window W H                resizes the game window to W x H pixels
     * open storage | open desk | open settings JOB
     *                           opens the Storage room, the Builder's desk, or the settings of
     *                           the nearest villager with JOB (ZenteTra's screens)
     * use WHO | use X Y Z | use right-clicks the nearest villager with job WHO (or entity of
     *                           class WHO, e.g. WanderingTrader), a block (a held block item
     *                           is placed on top of it), or the item in hand
     * </pre>
     */
    public List<String> line(String line) {
        String[] w = line.split(" ");
        int ticks = 1;
        pointer(-1, -1);
        switch (line.startsWith("/") ? "/" : w[0]) {
            case "/" -> command(line.substring(1));
            case "click" -> {
                if (w.length == 3 && w[1].matches("-?\\d+")) {
                    pointer(num(w[1]), num(w[2]));
                } else {
                    AbstractWidget b = widget(line.substring(6));
                    pointer(b.getX() + b.getWidth() / 2.0, b.getY() + b.getHeight() / 2.0);
                }
                mc.mouseHandler.onPress(0, 0, 1, 0);
            }
            case "hover" -> pointer(num(w[1]), num(w[2]));
            case "scroll" -> {
                pointer(num(w[1]), num(w[2]));
                mc.mouseHandler.onScroll(0, 0, num(w[3]));
            }
            case "type" -> line.substring(5).chars().forEach(c -> mc.keyboardHandler.charTyped(0, c, 0));
            case "key" -> {
                mc.keyboardHandler.keyPress(0, (int) num(w[1]), 0, 1, 0);
                mc.keyboardHandler.keyPress(0, (int) num(w[1]), 0, 0, 0);
            }
            case "close" -> mc.screen.onClose();
            case "tick" -> ticks = w.length > 1 ? (int) num(w[1]) : 20;
            case "tp" -> {
                player.moveTo(num(w[1]), num(w[2]), num(w[3]), player.getYRot(), player.getXRot());
                follow();
            }
            case "look" -> {
                double dx = num(w[1]) + 0.5 - player.getX(), dz = num(w[3]) + 0.5 - player.getZ();
                double dy = num(w[2]) + 0.5 - player.getY() - player.getEyeHeight();
                player.moveTo(player.getX(), player.getY(), player.getZ(),
                        (float) Math.toDegrees(Math.atan2(-dx, dz)),
                        (float) Math.toDegrees(-Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
                follow();
            }
            case "sneak" -> {
                player.setShiftKeyDown(w[1].equals("on"));
                mc.player.setShiftKeyDown(w[1].equals("on"));
                mc.keyboardHandler.keyPress(0, SHIFT, 0, w[1].equals("on") ? 1 : 0, 0);
            }
            case "hold" -> {
                Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(w[1]));
                player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
                mc.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
            }
            case "use" -> {
                if (!NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(
                        false, true)).isCanceled()) {
                    use(w);
                }
            }
            case "open" -> open(w);
            case "window" -> {
                mc.getWindow().setWindowed((int) num(w[1]), (int) num(w[2]));
                mc.resizeDisplay();
            }
            case "attack" -> NeoForge.EVENT_BUS.post(
                    new InputEvent.InteractionKeyMappingTriggered(true, false));
            default -> mc.player.displayClientMessage(Component.literal("Unknown: " + line), false);
        }
        for (int i = 0; i < ticks; i++) {
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(server));
            server.tick();
            mc.tick();
        }
        return printed();
    }

    /** Moves the pointer to (x, y) in the screen's scaled units. */
    private void pointer(double x, double y) {
        double scale = mc.getWindow().getGuiScale();
        mc.mouseHandler.onMove(0, x * scale, y * scale);
    }

    /** Runs a command: the client's own if it has one by that name, else the server's. */
    private void command(String command) {
        String first = command.split(" ", 2)[0];
        if (clientCommands.getRoot().getChild(first) != null) {
            try {
                clientCommands.execute(command, new CommandSourceStack(mc.player, null, 4));
            } catch (CommandSyntaxException e) {
                mc.player.displayClientMessage(Component.literal(e.getMessage()), false);
            }
        } else {
            mc.player.connection.sendCommand(command);
        }
    }

    private static double num(String s) {
        return Double.parseDouble(s);
    }

    /** Keeps the client's player where the server's stands. */
    private void follow() {
        mc.player.moveTo(player.getX(), player.getY(), player.getZ(), player.getYRot(),
                player.getXRot());
    }

    /** The first visible widget of the open screen whose label contains {@code text}. */
    private AbstractWidget widget(String text) {
        for (var child : mc.screen.children()) {
            if (child instanceof AbstractWidget b && b.visible
                    && b.getMessage().getString().contains(text)) {
                return b;
            }
        }
        throw new IllegalArgumentException("No widget labelled " + text);
    }

    /** The nearest villager with job {@code who}, or entity of class {@code who}. */
    private Entity nearest(String who) {
        return server.overworld().getEntitiesOfClass(Entity.class,
                        new AABB(player.blockPosition()).inflate(64)).stream()
                .filter(e -> e.getClass().getSimpleName().equalsIgnoreCase(who)
                        || e instanceof NpcEntity n && n.getProfession() != null
                                && n.getProfession().name().equalsIgnoreCase(who))
                .min(Comparator.comparingDouble(e -> e.distanceToSqr(player)))
                .orElseThrow(() -> new IllegalArgumentException("Nobody called " + who));
    }

    /**
     * Opens a ZenteTra screen the stand-in host has no block for: the Storage room, the
     * Builder's desk, or the settings of the nearest villager with a job.
     */
    private void open(String[] w) {
        int id = ZenteTraMenus.nextId();
        Component title = Component.literal(w[1]);
        switch (w[1]) {
            case "storage" -> ZenteTraMenus.open(player, new StorageRoomMenu(id,
                    storage.getDoorPos()), (m, inv) -> new StorageRoomScreen(m, inv, title));
            case "desk" -> ZenteTraMenus.open(player, new BuilderDeskMenu(id,
                    nearest("builder").getId()), (m, inv) -> new BuilderDeskScreen(m, inv, title));
            default -> {
                NpcEntity npc = (NpcEntity) nearest(w[2]);
                switch (npc.getProfession()) {
                    case FARMER -> ZenteTraMenus.open(player, new FarmerSettingsMenu(id, npc),
                            (m, inv) -> new FarmerSettingsScreen(m, inv, title));
                    case LUMBERJACK -> ZenteTraMenus.open(player,
                            new LumberjackSettingsMenu(id, npc),
                            (m, inv) -> new LumberjackSettingsScreen(m, inv, title));
                    default -> mc.setScreen(
                            new GenericSettingsScreen(npc.getId(), npc.getProfession()));
                }
            }
        }
    }

    /** Right-clicks a villager by job, a block by position, or the item in hand. */
    private void use(String[] w) {
        ServerLevel level = server.overworld();
        if (w.length == 4) {
            BlockPos pos = new BlockPos((int) num(w[1]), (int) num(w[2]), (int) num(w[3]));
            BlockHitResult hit = new BlockHitResult(
                    new Vec3(pos.getX() + .5, pos.getY() + .5, pos.getZ() + .5),
                    Direction.UP, pos, false);
            ItemStack held = player.getMainHandItem();
            // As the game does: the block acts first unless the player sneaks with an item; a
            // held block item is then placed on the face clicked.
            boolean skip = player.isShiftKeyDown() && !held.isEmpty();
            if ((skip || level.getBlockState(pos).useWithoutItem(level, player, hit)
                    == InteractionResult.PASS) && held.getItem() instanceof BlockItem item) {
                item.place(new BlockPlaceContext(player, InteractionHand.MAIN_HAND, held, hit));
            }
        } else if (w.length == 2) {
            Entity target = nearest(w[1]);
            if (!NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player,
                    InteractionHand.MAIN_HAND, target)).isCanceled()) {
                target.interact(player, InteractionHand.MAIN_HAND);
            }
        } else {
            NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player,
                    InteractionHand.MAIN_HAND));
        }
    }

    /** The chat both players got since the last call, then the open screen's text. */
    public List<String> printed() {
        List<String> out = new ArrayList<>();
        for (var chat : List.of(player.chat, mc.player.chat)) {
            chat.forEach(c -> out.add("[chat] " + c.getString()));
            chat.clear();
        }
        if (mc.screen != null) {
            GuiGraphics g = mc.gameRenderer.render(DeltaTracker.ONE, true);
            out.add("[screen " + mc.screen.getTitle().getString() + "]");
            g.texts().forEach(t -> out.add("  " + t.text()));
            g.tooltips().forEach(t -> out.add("  [tooltip] " + String.join(" / ", t)));
        }
        return out;
    }

    /** Reads the player's lines from standard input and prints what each gave. */
    public static void main(String[] args) throws IOException {
        Launcher l = get();
        l.printed().forEach(System.out::println);
        System.out.println("Ready: standing in the village at " + l.player.blockPosition());
        BufferedReader in = new BufferedReader(
                new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String s = in.readLine(); s != null; s = in.readLine()) {
            if (s.isBlank()) continue;
            System.out.println("> " + s);
            try {
                l.line(s.strip()).forEach(System.out::println);
            } catch (RuntimeException e) {
                System.out.println("[error] " + e);
            }
        }
    }
}
