/*
 * A paper "clipboard" bound to one Builder, with the server handlers and wire records behind it. A
 * Give packet runs onGive, which checks that the target is a Builder, refuses a second clipboard
 * for the same Builder and hands out a paper carrying the village and builder UUIDs in custom
 * data. Right-clicking that paper, or a Request packet, both lead to send. send resolves the
 * village, checks LOOK permission, gathers build order names and the per-item needs, and returns a
 * View that ClientCall passes to ClipboardScreen. The open flag separates a click (errors go to
 * chat) from a silent Request, and it travels back inside the View.
 */
package net.zentetra.menuexpander.clipboard;

import com.alex.test.entity.NpcEntity;
import com.alex.test.entity.inventory.InventoryManager;
import com.alex.test.village.VillageManager;
import com.alex.test.village.VillageManagerRegistry;
import com.alex.test.village.VillagerModel;
import com.alex.test.village.claims.ClaimLock;
import com.alex.test.village.villagers.builder.project.BuildOrders;
import com.alex.test.village.villagers.builder.project.BuildProjects;
import com.alex.test.village.villagers.builder.project.GivenBlocks;
import com.alex.test.village.villagers.builder.project.ProjectBlueprints;
import com.alex.test.village.villagers.core.Profession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemLore;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.zentetra.menuexpander.MenuExpander;
import net.zentetra.menuexpander.client.ClipboardScreen;
import net.zentetra.menuexpander.village.VillageRules;

/**
 * The Builder's clipboard: a paper tied to one Builder that can be right-clicked anywhere to
 * read off what the village's builds still need. The checklist math is
 * BuildOrders.ordersStillNeed.
 */
public final class BuilderClipboard {

    private BuilderClipboard() {
    }

    /** The clipboard's tag inside the paper's custom data. */
    static final String TAG = "zentetra_menu_expander_clipboard";

    /**
     * The two server-bound handlers schedule their work with enqueueWork, so they run on the main
     * thread rather than the network thread.
     */
    public static void register(PayloadRegistrar r) {
        r.playToServer(Give.TYPE, Give.CODEC, (p, ctx) -> ctx.enqueueWork(() -> onGive(p, ctx)));
        r.playToServer(Request.TYPE, Request.CODEC, (p, ctx) -> ctx.enqueueWork(() -> onRequest(p, ctx)));
        r.playToClient(View.TYPE, View.CODEC, (p, ctx) -> ctx.enqueueWork(() -> ClientCall.show(p)));
    }

    /** Hands a received sheet to the client screen. */
    static final class ClientCall {
        static void show(View v) {
            ClipboardScreen.show(v);
        }
    }

    // === Give ===

    public record Give(int villagerId) implements CustomPacketPayload {
        public static final Type<Give> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath("zentetra_menu_expander", "clipboard_give"));
        /**
         * The wire form is a single varint holding the villager id.
         */
        public static final StreamCodec<FriendlyByteBuf, Give> CODEC = StreamCodec.of(
                (b, g) -> b.writeVarInt(g.villagerId),
                b -> new Give(b.readVarInt()));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    private static void onGive(Give g, IPayloadContext ctx) {
        if (!(ctx.player() instanceof ServerPlayer sp)) {
            return;
        }
        try {
            var target = BuildOrders.targetFor(sp, g.villagerId());
            var builder = target == null ? null : target.villager();
            // A missing target, or a villager without the Builder profession, gets the red hint
            // and no paper.
            if (builder == null || builder.getProfession() != Profession.BUILDER) {
                sp.sendSystemMessage(Component.literal(
                        "Open the Builder's desk next to the Builder to get its clipboard.")
                        .withStyle(ChatFormatting.RED));
                return;
            }
            var village = target.village();
            // one clipboard per Builder: refuse a second one
            for (var held : sp.getInventory().items) {
                var t = tag(held);
                if (t != null && builder.getUUID().equals(uuid(t, "builder"))) {
                    sp.sendSystemMessage(Component.literal(
                            "You already have " + builder.getName().getString() + "'s clipboard.")
                            .withStyle(ChatFormatting.YELLOW));
                    return;
                }
            }
            ItemStack stack = make(village, builder.getUUID(), builder.getName().getString());
            // When the inventory is full, the paper is dropped at the player instead of being
            // lost.
            if (!sp.getInventory().add(stack)) {
                sp.drop(stack, false);
            }
            sp.sendSystemMessage(Component.literal(
                    "Here's " + builder.getName().getString() + "'s clipboard. "
                            + "Right-click it anywhere to see what the builds still need.")
                    .withStyle(ChatFormatting.GREEN));
        } catch (RuntimeException | LinkageError e) {
            MenuExpander.LOG.warn("Couldn't give a Builder's clipboard: {}", e.toString());
        }
    }

    /** The clipboard stack itself, its identity in a custom-data tag; readable anywhere. */
    static ItemStack make(VillageManager village, UUID builderId, String builderName) {
        // The item's identity is just the two UUIDs under TAG; the name, lore and glint are for
        // display only. Max stack size 1 keeps two identical clipboards from merging.
        ItemStack s = new ItemStack(Items.PAPER);
        CompoundTag t = new CompoundTag();
        t.putUUID("village", village.getVillageId());
        t.putUUID("builder", builderId);
        CompoundTag root = new CompoundTag();
        root.put(TAG, t);
        s.set(DataComponents.CUSTOM_DATA, CustomData.of(root));
        s.set(DataComponents.CUSTOM_NAME, Component.literal(builderName + "'s clipboard")
                .withStyle(st -> st.withItalic(false).withColor(ChatFormatting.GOLD)));
        s.set(DataComponents.LORE, new ItemLore(List.of(
                Component.literal("Builder of " + VillageRules.name(village))
                        .withStyle(st -> st.withItalic(false).withColor(ChatFormatting.GRAY)),
                Component.literal("Right-click: what the builds still need")
                        .withStyle(st -> st.withItalic(false).withColor(ChatFormatting.DARK_GRAY)))));
        s.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
        s.set(DataComponents.MAX_STACK_SIZE, 1);
        return s;
    }

    static CompoundTag tag(ItemStack s) {
        // Anything other than paper carrying the TAG entry yields null, so every other item passes
        // through untouched.
        if (s.isEmpty() || !s.is(Items.PAPER)) {
            return null;
        }
        var cd = s.get(DataComponents.CUSTOM_DATA);
        if (cd == null || !cd.contains(TAG)) {
            return null;
        }
        return cd.copyTag().getCompound(TAG);
    }

    private static UUID uuid(CompoundTag t, String key) {
        // Null when the key is missing, so a damaged tag reads as "no clipboard data".
        return t.hasUUID(key) ? t.getUUID(key) : null;
    }

    // === The paper in hand ===

    /**
     * Right-clicking the clipboard anywhere is the request; the click is consumed so nothing
     * else uses it.
     */
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem e) {
        var t = tag(e.getItemStack());
        // Returning before the cancel leaves right-clicks with any other item unaffected.
        if (t == null) {
            return;
        }
        // The click is consumed on both sides before the side check; only the server goes on to
        // build the sheet.
        e.setCanceled(true);
        e.setCancellationResult(InteractionResult.SUCCESS);
        if (!(e.getEntity() instanceof ServerPlayer sp)) {
            return;
        }
        UUID village = uuid(t, "village");
        UUID builder = uuid(t, "builder");
        // A tag missing either UUID is ignored silently.
        if (village == null || builder == null) {
            return;
        }
        // open = true: a click is the one path that explains failures in chat.
        send(sp, village, builder, true);
    }

    private static void onRequest(Request q, IPayloadContext ctx) {
        if (ctx.player() instanceof ServerPlayer sp) {
            // open = false: a Request never writes to chat, even when it fails.
            send(sp, q.village(), q.builder(), false);
        }
    }

    /**
     * Builds the sheet from the village's build projects and checklist and sends it. Only when
     * {@code open} is set are failures reported in chat.
     */
    private static void send(ServerPlayer sp, UUID villageId, UUID builderId, boolean open) {
        try {
            var village = VillageManagerRegistry.get(sp.getServer()).get(villageId);
            // The UUID comes from the paper, so the village may no longer exist.
            if (village == null) {
                if (open) {
                    sp.sendSystemMessage(Component.literal(
                            "That village is gone, so this clipboard is blank.")
                            .withStyle(ChatFormatting.RED));
                }
                return;
            }
            if (!ClaimLock.mayIn(sp, village, ClaimLock.Act.LOOK)) {
                if (open) {
                    sp.sendSystemMessage(Component.literal(
                            "You can't read this village's builds.")
                            .withStyle(ChatFormatting.RED));
                }
                return;
            }

            // Falls back to "The Builder" when the Builder is not in the village list or has a
            // blank name; here stays false in that case, but the sheet is still sent.
            String builderName = "The Builder";
            boolean here = false;
            for (VillagerModel m : village.getVillagers()) {
                if (builderId.equals(m.npcId)) {
                    here = true;
                    String n = m.name();
                    if (n != null && !n.isBlank()) {
                        builderName = n;
                    }
                }
            }

            List<String> orders = new ArrayList<>();
            int reading = 0;
            // reading counts the orders whose blueprint lookup by fileHash returns null, and it is
            // sent beside the order names.
            for (var order : BuildProjects.get(sp.getServer()).forVillage(villageId)) {
                orders.add(order.name);
                if (ProjectBlueprints.get(sp.getServer(), order.fileHash) == null) {
                    reading++;
                }
            }

            PacketDistributor.sendToPlayer(sp,
                    new View(villageId, builderId, builderName, VillageRules.name(village),
                            here, orders, reading, needs(sp.getServer(), village), open));
        } catch (RuntimeException | LinkageError e) {
            MenuExpander.LOG.warn("Couldn't read the Builder's clipboard: {}", e.toString());
        }
    }

    /** The per-item checklist of what the village's build orders still need. */
    public static List<Need> needs(MinecraftServer server,
                                   VillageManager village) {
        // Items whose remaining count is zero or less are skipped below; an empty map gives an
        // empty list without touching the level or inventories.
        var still = BuildOrders.ordersStillNeed(server, village.getVillageId(), null);
        List<Need> out = new ArrayList<>();
        if (still.isEmpty()) {
            return out;
        }
        // Falls back to the overworld when the village's level is not a ServerLevel.
        ServerLevel level = village.getLevel() instanceof ServerLevel sl
                ? sl : server.overworld();
        // Builder inventories are summed once for all wanted items rather than once per item.
        var carried = carried(village, still);
        var given = GivenBlocks.get(server);
        for (var e : still.entrySet()) {
            if (e.getValue() <= 0) {
                continue;
            }
            // have = stored + carried, with given kept as its own column. Example: need 64, stored
            // 20, carried 10, given 30 gives have 30 and missing max(0, 64 - 30 - 30) = 4.
            int have = BuildOrders.stored(village, level, e.getKey())
                    + carried.getOrDefault(e.getKey(), 0);
            out.add(new Need(BuiltInRegistries.ITEM.getKey(e.getKey()), e.getValue(), have,
                    given.count(village.getVillageId(), e.getKey())));
        }
        return out;
    }

    /** What the village's living Builders carry right now of the wanted items. */
    private static Map<Item, Integer> carried(
            VillageManager village, Map<Item, Integer> wanted) {
        Map<Item, Integer> out = new HashMap<>();
        for (VillagerModel m : village.getVillagers()) {
            NpcEntity n = m.puppet();
            // Only Builders whose puppet exists and is alive count; an unloaded villager adds
            // nothing.
            if (n == null || !n.isAlive() || n.getProfession() != Profession.BUILDER) {
                continue;
            }
            InventoryManager pack = n.getInventory();
            // Only slots 0 to 26 of each Builder's inventory are counted.
            for (int i = 0; i < 27; i++) {
                ItemStack s = pack.getSlot(i);
                if (!s.isEmpty() && wanted.containsKey(s.getItem())) {
                    out.merge(s.getItem(), s.getCount(), Integer::sum);
                }
            }
        }
        return out;
    }

    // === The wire ===

    public record Need(ResourceLocation item, int need, int have, int given) {
        /** What the builds are still short of after what is stored, carried and given. */
        public int missing() {
            // Clamped at zero, so a surplus never shows as negative. Example: need 10, have 15,
            // given 0 gives 0.
            return Math.max(0, need - have - given);
        }
    }

    public record Request(UUID village, UUID builder) implements CustomPacketPayload {
        public static final Type<Request> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath("zentetra_menu_expander", "clipboard_request"));
        /**
         * Writes the village UUID, then the builder UUID; the reader reads them in that order,
         * since Java evaluates arguments left to right.
         */
        public static final StreamCodec<FriendlyByteBuf, Request> CODEC = StreamCodec.of(
                (b, r) -> { UUIDUtil.STREAM_CODEC.encode(b, r.village);
                    UUIDUtil.STREAM_CODEC.encode(b, r.builder); },
                b -> new Request(UUIDUtil.STREAM_CODEC.decode(b), UUIDUtil.STREAM_CODEC.decode(b)));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record View(UUID village, UUID builder, String builderName, String villageName,
                       boolean builderHere, List<String> orders, int reading,
                       List<Need> rows, boolean open) implements CustomPacketPayload {
        public static final Type<View> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath("zentetra_menu_expander", "clipboard_view"));
        /**
         * Writer and reader must keep the same field order. Strings are capped at 128, orders at
         * 64 and rows at 4096; longer strings are cut and extra entries are dropped before
         * writing, and the reader caps its counts at the same limits.
         */
        public static final StreamCodec<FriendlyByteBuf, View> CODEC = StreamCodec.of(
                (b, v) -> {
                    UUIDUtil.STREAM_CODEC.encode(b, v.village);
                    UUIDUtil.STREAM_CODEC.encode(b, v.builder);
                    b.writeUtf(v.builderName.substring(0, Math.min(v.builderName.length(), 128)), 128);
                    b.writeUtf(v.villageName.substring(0, Math.min(v.villageName.length(), 128)), 128);
                    b.writeBoolean(v.builderHere);
                    // subList is a view; orders past the 64th are not sent.
                    var orders = v.orders.subList(0, Math.min(v.orders.size(), 64));
                    b.writeVarInt(orders.size());
                    for (String o : orders) {
                        b.writeUtf(o.substring(0, Math.min(o.length(), 128)), 128);
                    }
                    b.writeVarInt(v.reading);
                    var rows = v.rows.subList(0, Math.min(v.rows.size(), 4096));
                    b.writeVarInt(rows.size());
                    for (var n : rows) {
                        b.writeResourceLocation(n.item);
                        b.writeVarInt(n.need);
                        b.writeVarInt(n.have);
                        b.writeVarInt(n.given);
                    }
                    b.writeBoolean(v.open);
                },
                b -> {
                    UUID village = UUIDUtil.STREAM_CODEC.decode(b);
                    UUID builder = UUIDUtil.STREAM_CODEC.decode(b);
                    String builderName = b.readUtf(128);
                    String villageName = b.readUtf(128);
                    boolean here = b.readBoolean();
                    int no = Math.min(b.readVarInt(), 64);
                    List<String> orders = new ArrayList<>();
                    for (int i = 0; i < no; i++) {
                        orders.add(b.readUtf(128));
                    }
                    int reading = b.readVarInt();
                    int nr = Math.min(b.readVarInt(), 4096);
                    List<Need> rows = new ArrayList<>();
                    for (int i = 0; i < nr; i++) {
                        rows.add(new Need(b.readResourceLocation(),
                                b.readVarInt(), b.readVarInt(), b.readVarInt()));
                    }
                    // The trailing readBoolean is evaluated after the other arguments, matching
                    // open being written last.
                    return new View(village, builder, builderName, villageName, here,
                            orders, reading, rows, b.readBoolean());
                });

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
