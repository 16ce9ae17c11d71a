/*
 * Serves a client's request for a village's Storage contents table. The client sends a door
 * position, and the handler runs on the server's work queue. It checks the distance, finds the
 * village at the door, and sums every valid Storage room's stacks into per-item counters for total
 * and usable. workChests then adds a third count for framed work chests. The table returns as
 * Contents and is shown through ClientCall. Both codecs cap the entry list at 8192.
 */
package net.zentetra.menuexpander.storage;

import com.alex.test.village.VillageManager;
import com.alex.test.village.VillageManagerRegistry;
import com.alex.test.village.building.Building;
import com.alex.test.village.building.StorageBuilding;
import com.alex.test.village.building.StorageInventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.zentetra.menuexpander.MenuExpander;
import net.zentetra.menuexpander.client.StorageContentsScreen;
import net.zentetra.menuexpander.info.InfoPayloads;
import net.zentetra.menuexpander.village.VillageRules;

/**
 * The Storage room's contents table: per item, the totals over every valid Storage
 * room's {@code inventories(level)}, how many of those the room lets be used, and
 * how many sit in the village's framed work chests.
 */
public final class StoragePayloads {

	/**
	 * The door position is all the server gets; it locates the village and is checked against the
	 * player's distance.
	 */
	public record Request(BlockPos door) implements CustomPacketPayload {
		public static final Type<Request> TYPE = new Type<>(
				ResourceLocation.fromNamespaceAndPath("zentetra_menu_expander", "storage_contents_request"));
		public static final StreamCodec<FriendlyByteBuf, Request> CODEC = StreamCodec.of(
				(b, r) -> b.writeBlockPos(r.door),
				b -> new Request(b.readBlockPos()));
		@Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
	}

	public record Contents(String village, int rooms,
						   List<Entry> entries) implements CustomPacketPayload {
		public static final Type<Contents> TYPE = new Type<>(
				ResourceLocation.fromNamespaceAndPath("zentetra_menu_expander", "storage_contents"));
		public static final StreamCodec<FriendlyByteBuf, Contents> CODEC = StreamCodec.of(
				(b, c) -> {
					b.writeUtf(c.village);
					b.writeVarInt(c.rooms);
					// The written count is the size of the list InfoPayloads.first returns, so the
					// count always matches the entries that follow.
					List<Entry> entries = InfoPayloads.first(c.entries, 8192);
					b.writeVarInt(entries.size());
					for (Entry e : entries) {
						b.writeResourceLocation(e.item());
						b.writeVarInt(e.total());
						b.writeVarInt(e.usable());
						b.writeVarInt(e.working());
					}
				},
				b -> {
					String v = b.readUtf();
					int rooms = b.readVarInt();
					// The decoder caps the count at the same 8192 as the encoder.
					int n = Math.min(b.readVarInt(), 8192);
					List<Entry> list = new ArrayList<>();
					for (int i = 0; i < n; i++)
						list.add(new Entry(b.readResourceLocation(), b.readVarInt(),
								b.readVarInt(), b.readVarInt()));
					return new Contents(v, rooms, list);
				});
		@Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
	}

	/**
	 * usable is the part of total that mayUse allows; working comes only from work chests and is
	 * not part of total.
	 */
	public record Entry(ResourceLocation item, int total, int usable, int working) {}

	public static void register(PayloadRegistrar r) {
		r.playToServer(Request.TYPE, Request.CODEC,
				(q, ctx) -> ctx.enqueueWork(() -> onRequest(q, ctx)));
		r.playToClient(Contents.TYPE, Contents.CODEC,
				(c, ctx) -> ctx.enqueueWork(() -> ClientCall.show(c)));
	}

	private static void onRequest(Request q, IPayloadContext ctx) {
		if (!(ctx.player() instanceof ServerPlayer p)) return;
		// Squared distances are compared, 48² = 2304; a door 50 blocks away gets no reply at all.
		if (q.door().distSqr(p.blockPosition()) > 48.0 * 48.0) return; // 48-block cap
		ServerLevel level = p.serverLevel();
		VillageManager mgr;
		try {
			// A failed lookup, like a null village, ends the request without a reply.
			mgr = VillageManagerRegistry.get(p.server).findVillageAt(level, q.door());
		} catch (RuntimeException | LinkageError e) {
			return;
		}
		if (mgr == null) return;
		Map<Item, int[]> sums = new HashMap<>();
		int rooms = 0;
		// A room and a loose chest may share a block — count each container once.
		Set<BlockPos> storageBlocks = new HashSet<>();
		for (Building b : mgr.getBuildings()) {
			if (b instanceof StorageBuilding s && s.isValid()) {
				rooms++;
				try {
					// Room blocks are collected so workChests skips them; if this throws, that
					// room's blocks are simply not excluded.
					storageBlocks.addAll(s.getFunctionalBlocks());
				} catch (RuntimeException | LinkageError ignored) {}
				try {
					for (StorageInventory inv : s.inventories(level)) {
						for (int i = 0; i < inv.size(); i++) {
							ItemStack st = inv.peek(i);
							if (st.isEmpty()) continue;
							// Counter slots: 0 is total, 1 is usable, 2 is working.
							int[] n = sums.computeIfAbsent(st.getItem(), k -> new int[3]);
							n[0] += st.getCount();
							// usable: what the room allows to be used
							if (s.mayUse(level, st)) n[1] += st.getCount();
						}
					}
				} catch (RuntimeException | LinkageError e) {
					// A failing room keeps whatever it had already added, and the other rooms are
					// still counted.
					MenuExpander.LOG.warn("Couldn't read a Storage room: {}", e.toString());
				}
			}
		}
		workChests(level, mgr, storageBlocks, sums);
		List<Entry> out = new ArrayList<>();
		// Only items that were counted appear; their order follows the HashMap and is unspecified.
		for (Map.Entry<Item, int[]> s : sums.entrySet())
			out.add(new Entry(BuiltInRegistries.ITEM.getKey(s.getKey()),
					s.getValue()[0], s.getValue()[1], s.getValue()[2]));
		PacketDistributor.sendToPlayer(p, new Contents(VillageRules.name(mgr), rooms, out));
	}

	/**
	 * Adds to the {@code working} count the contents of the village's work chests:
	 * containers of at least 9 slots inside the village, outside any Storage room,
	 * with an item frame holding a hopper or chest placed on them. The frame search
	 * covers the border bounds (or 96 blocks around the bell), capped to 64 blocks
	 * above and below the bell.
	 */
	private static void workChests(ServerLevel level, VillageManager mgr,
								   Set<BlockPos> storage, Map<Item, int[]> sums) {
		try {
			AABB box = mgr.borderBounds();
			BlockPos bell = mgr.getBellPos();
			if (box == null && bell == null) return;
			// Without border bounds, the box becomes a cube 96 blocks out from the bell on every
			// side.
			if (box == null) box = new AABB(bell).inflate(96);
			// vertical cap around the bell: the frame scan below is bounded by it
			int y = bell != null ? bell.getY() : (int) box.getCenter().y;
			box = new AABB(box.minX, Math.max(box.minY, y - 64),
					box.minZ, box.maxX, Math.min(box.maxY, y + 64), box.maxZ);
			Set<BlockPos> seen = new HashSet<>();
			for (ItemFrame frame :
					level.getEntitiesOfClass(ItemFrame.class, box,
							f -> f.getItem().is(Items.HOPPER)
									|| f.getItem().is(Items.CHEST))) {
				// The frame's block is the one behind it, opposite the way it faces.
				BlockPos on = frame.getPos().relative(frame.getDirection().getOpposite());
				// seen stops a chest carrying several frames from being counted twice.
				if (!seen.add(on.immutable()) || storage.contains(on) || !mgr.contains(on)) continue;
				if (!(level.getBlockEntity(on) instanceof Container c)
						|| c.getContainerSize() < 9) continue;
				for (int i = 0; i < c.getContainerSize(); i++) {
					ItemStack st = c.getItem(i);
					if (!st.isEmpty()) sums.computeIfAbsent(st.getItem(), k -> new int[3])[2] += st.getCount();
				}
			}
		} catch (RuntimeException | LinkageError e) {
			// Any error ends the whole scan, logged only at debug level; counts added before it
			// stay in the table.
			MenuExpander.LOG.debug("Couldn't count the work chests: {}", e.toString());
		}
	}

	static final class ClientCall {
		static void show(Contents c) {
			StorageContentsScreen.show(c);
		}
	}

	private StoragePayloads() {}
}
