/*
 * Sends a player the marks of a repair plan: up to 16 beam positions, plus up to 512 block
 * positions paired with target block states. send turns each BlockState into its numeric id
 * through Block.getId and skips players whose connection lacks the channel. The codec writes the
 * capped lists, and the client handler passes the decoded Marks to RepairMarkers. blocks and
 * states are parallel lists, matched by index.
 */
package net.zentetra.menuexpander.info;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.zentetra.menuexpander.client.RepairMarkers;

/**
 * The marks of a repair plan: the server ships the plan's beams, its to-place
 * blocks and their target states to the client, which shows them.
 */
public final class RepairMarks {

    /** Wire cap on marked blocks. */
    private static final int MAX = 512;

    /**
     * Only a client-bound packet exists; its handler runs on the client's main thread through
     * enqueueWork.
     */
    public static void register(PayloadRegistrar r) {
        r.playToClient(Marks.TYPE, Marks.CODEC, (p, ctx) -> ctx.enqueueWork(() -> ClientCall.show(p)));
    }

    /** Push this player their own plan's marks. */
    public static void send(ServerPlayer p, List<BlockPos> beams,
                            List<BlockPos> blocks, List<BlockState> states) {
        if (!p.connection.hasChannel(Marks.TYPE)) return; // no client half installed
        // Ids are built in the same order as states, so ids[i] still belongs to blocks[i]. The
        // wire carries ids, not states.
        List<Integer> ids = new ArrayList<>(states.size());
        for (BlockState s : states) ids.add(Block.getId(s));
        PacketDistributor.sendToPlayer(p, new Marks(beams, blocks, ids));
    }

    private RepairMarks() { }

    public record Marks(List<BlockPos> beams, List<BlockPos> blocks, List<Integer> states)
            implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Marks> TYPE =
                new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath(
                        "zentetra_menu_expander", "repair_marks"));

        public static final StreamCodec<FriendlyByteBuf, Marks> CODEC = StreamCodec.of(
                (b, m) -> {
                    // Beams have their own cap of 16, independent of MAX.
                    int nb = Math.min(m.beams.size(), 16);
                    b.writeVarInt(nb);
                    for (int i = 0; i < nb; i++) b.writeBlockPos(m.beams.get(i));

                    // n is the shorter of the two parallel lists, capped at MAX. For example, 600
                    // blocks with 590 states sends 512 pairs; with unequal lengths, the longer
                    // list's extra tail is dropped.
                    int n = Math.min(Math.min(m.blocks.size(), m.states.size()), MAX);
                    b.writeVarInt(n);
                    for (int i = 0; i < n; i++) {
                        b.writeBlockPos(m.blocks.get(i));
                        b.writeVarInt(m.states.get(i));
                    }
                },
                b -> {
                    List<BlockPos> beams = new ArrayList<>();
                    List<BlockPos> blocks = new ArrayList<>();
                    List<Integer> states = new ArrayList<>();
                    int nb = Math.min(b.readVarInt(), 16);
                    for (int i = 0; i < nb; i++) beams.add(b.readBlockPos());
                    // The reader applies the same caps, so a large incoming count can't push it
                    // past 16 beams or MAX pairs.
                    int n = Math.min(b.readVarInt(), MAX);
                    for (int i = 0; i < n; i++) {
                        blocks.add(b.readBlockPos());
                        states.add(b.readVarInt());
                    }
                    return new Marks(beams, blocks, states);
                });

        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** Client-side dispatch target. */
    static final class ClientCall {
        static void show(Marks m) {
            RepairMarkers.show(m);
        }
    }
}
