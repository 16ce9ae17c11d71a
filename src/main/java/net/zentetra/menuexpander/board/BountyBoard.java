/*
 * Registers a wall-mounted bounty board block and its item, and carries the round trip between a
 * click on a board and the client screen. A server-side right-click runs open, which asks each
 * registered BountySource in turn for a view and sends the first one it gets to the player as an
 * Open payload; the client hands that payload to BountyBoardScreen. Buttons on the screen come
 * back as Act payloads, which onAct checks, passes to the source that answers for the board, and
 * then answers by reopening the panel with the source's message as its status. Placement and
 * neighbour updates recompute each board's links to same-facing neighbours and its notice-layout
 * variant.
 */
package net.zentetra.menuexpander.board;

import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.zentetra.menuexpander.MenuExpander;
import net.zentetra.menuexpander.api.BountySource;
import net.zentetra.menuexpander.api.MenuExpanderApi;
import net.zentetra.menuexpander.client.BountyBoardScreen;
import net.zentetra.menuexpander.info.InfoPayloads;

/**
 * The bounty board. A horizontal wall block that links to same-facing neighbours on its four sides
 * (left / right / up / down), so a rectangle of boards reads as one sheet. Right-clicking it opens the
 * bounty panel supplied by a registered {@link BountySource}.
 */
public final class BountyBoard {

    /**
     * Both deferred registers use the same namespace as rl, so the block, its item and the payload
     * types share one id space; nothing here is created until register hands them the mod bus.
     */
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("zentetra_menu_expander");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("zentetra_menu_expander");

    /**
     * noOcclusion keeps the thin board from hiding the faces of the blocks around it, since its
     * shape covers only a 2/16 slab of the cell.
     */
    public static final DeferredBlock<BoardBlock> BOARD = BLOCKS.register("bounty_board", () -> new BoardBlock(
            BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(2.0f).sound(SoundType.WOOD)
                    .ignitedByLava().noOcclusion()));

    /**
     * The item shares the block's id and places BOARD when used.
     */
    public static final DeferredItem<BlockItem> BOARD_ITEM =
            ITEMS.registerSimpleBlockItem("bounty_board", BOARD, new Item.Properties());

    /** Max notice slots the board sends to the screen. */
    private static final int MAX_NOTES = 24;

    /**
     * Static holder only; never instantiated.
     */
    private BountyBoard() {}

    /**
     * Must be called once with the mod event bus during mod construction, before registration
     * runs, or BOARD and BOARD_ITEM never resolve.
     */
    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        // Adds the board item to the functional blocks creative tab and leaves every other tab
        // untouched.
        modBus.addListener((BuildCreativeModeTabContentsEvent e) -> {
            if (e.getTabKey() == CreativeModeTabs.FUNCTIONAL_BLOCKS) {
                e.accept(BOARD_ITEM);
            }
        });
    }

    // ===== the right-click panel ==============================================================

    static void open(ServerPlayer p, BlockPos pos, String status) {
        // Sources are tried in the order MenuExpanderApi returns them, so an earlier source that
        // answers always shadows a later one.
        List<BountySource> sources = MenuExpanderApi.bountySources();
        // With no source registered at all, the player gets a gray hint and no packet is sent.
        if (sources.isEmpty()) {
            p.sendSystemMessage(Component.literal("This board needs ZenteTra Additions on the server to show bounties.")
                    .withStyle(ChatFormatting.GRAY));
            return;
        }
        // A source answers for the board, or declines (null) so the next can.
        for (BountySource s : sources) {
            BountySource.View v;
            // A source that throws is logged and skipped as if it had declined, so one faulty
            // source cannot stop the others from answering.
            try {
                v = s.view(p, pos);
            } catch (RuntimeException | LinkageError e) {
                MenuExpander.LOG.warn("Bounty board: a source failed: {}", e.toString());
                continue;
            }
            if (v == null) {
                continue;
            }
            // A null status becomes an empty string because the Open codec writes status with
            // writeUtf on every send.
            PacketDistributor.sendToPlayer(p, new Open(pos, v, status == null ? "" : status));
            return;
        }
        // Reached only when at least one source exists but none returned a view for this position.
        p.sendSystemMessage(Component.literal(
                "Put the bounty board in a village (near its bell or Town Hall) to see its bounties.")
                .withStyle(ChatFormatting.YELLOW));
    }

    /**
     * Runs on the server thread for every Act a client sends, so each field is rechecked here
     * instead of relying on what the screen allowed.
     */
    private static void onAct(Act a, IPayloadContext ctx) {
        if (!(ctx.player() instanceof ServerPlayer p)) {
            return;
        }
        // 64 is the squared distance, so the player must be within 8 blocks of the board's centre;
        // a player at 9 blocks gives 81 and the request is dropped.
        if (p.distanceToSqr(a.pos.getX() + 0.5, a.pos.getY() + 0.5, a.pos.getZ() + 0.5) > 64) {
            return;
        }
        // The position must still hold a board, so a stale screen cannot act on a block that was
        // broken or replaced.
        if (!(p.level().getBlockState(a.pos).getBlock() instanceof BoardBlock)) {
            return;
        }
        String action = a.action;
        // Only these four action words reach a source; anything else is dropped without a reply.
        if (!(action.equals("accept") || action.equals("handin") || action.equals("drop") || action.equals("march"))) {
            return;
        }
        // The source that viewed this board acts on it.
        String msg = null;
        // The source is found the same way open finds it, the first one whose view is non-null, so
        // the source that drew the panel is the one asked to act.
        for (BountySource s : MenuExpanderApi.bountySources()) {
            try {
                if (s.view(p, a.pos) == null) {
                    continue;
                }
                // The string act returns becomes the panel's status line; null means no status.
                msg = s.act(p, a.pos, a.id, action);
            } catch (RuntimeException | LinkageError e) {
                MenuExpander.LOG.warn("Bounty board: a source failed: {}", e.toString());
                continue;
            }
            // Reached after the first source that returned a view has acted, so at most one act
            // call succeeds per request; a throwing source moves the loop on to the next one.
            break;
        }
        // The panel is always reopened, with fresh data and the message, even when no source
        // acted.
        open(p, a.pos, msg);
    }

    private static ResourceLocation rl(String path) {
        return ResourceLocation.fromNamespaceAndPath("zentetra_menu_expander", path);
    }

    /**
     * Both handlers use enqueueWork so the work runs on the main thread rather than the network
     * thread, where block and world state can be read.
     */
    public static void registerPayloads(PayloadRegistrar r) {
        // Going through ClientCall keeps BountyBoardScreen referenced only from the client-side
        // handler.
        r.playToClient(Open.TYPE, Open.CODEC, (open, ctx) -> ctx.enqueueWork(() -> ClientCall.open(open)));
        r.playToServer(Act.TYPE, Act.CODEC, (act, ctx) -> ctx.enqueueWork(() -> onAct(act, ctx)));
    }

    public static final class BoardBlock extends HorizontalDirectionalBlock {
        /**
         * simpleCodec rebuilds the block from its Properties alone; the block needs nothing else
         * to be recreated.
         */
        public static final MapCodec<BoardBlock> CODEC = simpleCodec(BoardBlock::new);
        /**
         * The four link flags say whether a same-facing board sits on that side, so the model can
         * drop the frame edge there and a rectangle of boards reads as one sheet.
         */
        public static final BooleanProperty LEFT = BooleanProperty.create("left");
        public static final BooleanProperty RIGHT = BooleanProperty.create("right");
        public static final BooleanProperty UP = BooleanProperty.create("up");
        public static final BooleanProperty DOWN = BooleanProperty.create("down");
        /** Which of the 16 notice-layout variants this slot shows. */
        public static final IntegerProperty NOTES = IntegerProperty.create("notes", 0, 15);

        /** A permutation of 0..15 that spreads the variants across a wall. */
        private static final int[] SHUFFLE = {5, 12, 1, 9, 14, 3, 10, 7, 0, 13, 6, 2, 11, 15, 4, 8};

        /** The notice-layout variant for the slot at {@code pos} on the wall facing {@code facing}. */
        public static int notesAt(BlockPos pos, Direction facing) {
            // Boards facing north or south run along X, and those facing east or west run along Z,
            // so neighbours on one wall differ by one step along this value.
            int along = facing.getAxis() == Direction.Axis.Z ? pos.getX() : pos.getZ();
            // Adding 4 per row and wrapping with floorMod keeps the index in 0..15 for negative
            // coordinates too; for example x=3, y=2 facing north gives 3+8=11, which shows
            // SHUFFLE[11]=2, and x=-1, y=0 gives floorMod(-1,16)=15, which shows SHUFFLE[15]=8.
            return SHUFFLE[Math.floorMod(along + 4 * pos.getY(), 16)];
        }

        public BoardBlock(BlockBehaviour.Properties p) {
            super(p);
            // The default state faces north with no links; placement and updates overwrite every
            // one of these through joined.
            registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH)
                    .setValue(LEFT, false).setValue(RIGHT, false).setValue(UP, false).setValue(DOWN, false)
                    .setValue(NOTES, 0));
        }

        @Override
        protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
            // Returns the shared CODEC so the game can serialise the block type by its properties.
            return CODEC;
        }

        // A board hung on a wall: 2/16 deep against the back of its facing, full height and width,
        // so a stack of boards is one continuous sheet.
        private static final VoxelShape NORTH = Block.box(0, 0, 14, 16, 16, 16);
        /**
         * Each shape sits against the side opposite FACING, so the board's front always points the
         * way it faces.
         */
        private static final VoxelShape SOUTH = Block.box(0, 0, 0, 16, 16, 2);
        private static final VoxelShape EAST = Block.box(0, 0, 0, 2, 16, 16);
        private static final VoxelShape WEST = Block.box(14, 0, 0, 16, 16, 16);

        @Override
        protected VoxelShape getShape(BlockState s, BlockGetter l, BlockPos pos, CollisionContext c) {
            // FACING only ever holds horizontal values, so the default branch covers NORTH.
            return switch (s.getValue(FACING)) {
                case SOUTH -> SOUTH;
                case EAST -> EAST;
                case WEST -> WEST;
                default -> NORTH;
            };
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
            // FACING, inherited from HorizontalDirectionalBlock, must be added here along with the
            // rest; 4 facings times 2^4 link flags times 16 variants gives 1024 block states.
            b.add(FACING, LEFT, RIGHT, UP, DOWN, NOTES);
        }

        @Override
        public BlockState getStateForPlacement(BlockPlaceContext ctx) {
            // The board faces back toward the player who places it, then takes its links and
            // variant from the blocks already around it.
            return joined(defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite()),
                    ctx.getLevel(), ctx.getClickedPos());
        }

        @Override
        protected BlockState updateShape(BlockState state, Direction dir, BlockState neighbour, LevelAccessor level,
                BlockPos pos, BlockPos neighbourPos) {
            // Every neighbour change recomputes all four links and the variant, whichever side
            // changed, so the whole state stays in step with the wall.
            return joined(state, level, pos);
        }

        /**
         * Link this board to a same-facing neighbour in each of the four directions along its wall,
         * and set its notice-layout variant.
         */
        private static BlockState joined(BlockState state, BlockGetter level, BlockPos pos) {
            // Left and right are taken from the side of a viewer facing the board's front: for a
            // board facing north, clockwise is east, which is the left of someone looking south at
            // it.
            Direction f = state.getValue(FACING);
            Block self = state.getBlock();
            return state
                    .setValue(NOTES, notesAt(pos, f))
                    .setValue(LEFT, same(self, level, pos.relative(f.getClockWise()), f))
                    .setValue(RIGHT, same(self, level, pos.relative(f.getCounterClockWise()), f))
                    .setValue(UP, same(self, level, pos.above(), f))
                    .setValue(DOWN, same(self, level, pos.below(), f));
        }

        /**
         * A neighbour counts only when it is this same block and faces the same way, so boards on
         * two sides of a corner never link.
         */
        private static boolean same(Block self, BlockGetter level, BlockPos p, Direction f) {
            BlockState s = level.getBlockState(p);
            // The block check runs first, so getValue(FACING) is only read from a state known to
            // have that property.
            return s.getBlock() == self && s.getValue(FACING) == f;
        }

        @Override
        protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                BlockHitResult hit) {
            // Only the server builds the panel; the client side just reports success.
            if (!level.isClientSide && player instanceof ServerPlayer sp) {
                BountyBoard.open(sp, pos, null);
            }
            // sidedSuccess gives SUCCESS on the client, so the hand swings, and CONSUME on the
            // server, so the click goes no further.
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
    }

    // ===== payloads ===========================================================================

    public record Open(BlockPos pos, BountySource.View view, String status) implements CustomPacketPayload {
        /**
         * Shares the bounty_board path with the block, but as a payload type it lives in a
         * separate registry.
         */
        public static final Type<Open> TYPE = new Type<>(rl("bounty_board"));
        // A source may leave the standing bar or a note's details null; those are written as NONE.
        public static final StreamCodec<FriendlyByteBuf, Open> CODEC = StreamCodec.of(
                (b, o) -> {
                    // The reader below must read exactly these fields in this order and with these
                    // types; adding, removing or reordering any field means changing both sides
                    // together.
                    b.writeBlockPos(o.pos);
                    b.writeUtf(o.view.title());
                    b.writeUtf(o.view.standing());
                    b.writeUtf(o.view.note());
                    b.writeUtf(o.status);
                    // Substituting NONE means the wire always carries a full Standing, so the
                    // reader never has to handle a missing bar.
                    BountySource.Standing st = o.view.bar() == null ? BountySource.Standing.NONE : o.view.bar();
                    b.writeUtf(st.level());
                    b.writeVarInt(st.points());
                    b.writeVarInt(st.levelAt());
                    b.writeVarInt(st.nextAt());
                    b.writeUtf(st.next());
                    b.writeVarInt(o.view.taken());
                    b.writeVarInt(o.view.max());
                    // The list is passed through InfoPayloads.first with MAX_NOTES, and the count
                    // written next is the size of that list.
                    List<BountySource.Note> notes = InfoPayloads.first(o.view.notes(), MAX_NOTES);
                    b.writeVarInt(notes.size());
                    for (BountySource.Note n : notes) {
                        b.writeVarInt(n.id());
                        b.writeUtf(n.kind());
                        b.writeUtf(n.task());
                        b.writeUtf(n.why());
                        b.writeUtf(n.reward());
                        b.writeVarInt(n.state());
                        b.writeBoolean(n.urgent());
                        b.writeUtf(n.progress());
                        // As with the bar, missing details are sent as NONE, so every note on the
                        // wire carries all fourteen detail fields.
                        BountySource.Details d = n.details() == null ? BountySource.Details.NONE : n.details();
                        b.writeVarInt(d.group());
                        b.writeBoolean(d.membersOnly());
                        b.writeUtf(d.icon());
                        b.writeVarInt(d.have());
                        b.writeVarInt(d.need());
                        b.writeVarInt(d.emeralds());
                        b.writeUtf(d.rewardItem());
                        b.writeVarInt(d.rewardCount());
                        b.writeVarInt(d.standing());
                        b.writeUtf(d.ends());
                        b.writeUtf(d.where());
                        b.writeUtf(d.takenBy());
                        b.writeUtf(d.action());
                        b.writeUtf(d.actionLabel());
                    }
                },
                b -> {
                    // Reads follow the writer field by field; Java evaluates constructor arguments
                    // left to right, which keeps the inline reads below in wire order.
                    BlockPos pos = b.readBlockPos();
                    String title = b.readUtf();
                    String standing = b.readUtf();
                    String note = b.readUtf();
                    String status = b.readUtf();
                    BountySource.Standing st = new BountySource.Standing(b.readUtf(), b.readVarInt(), b.readVarInt(),
                            b.readVarInt(), b.readUtf());
                    int taken = b.readVarInt();
                    int max = b.readVarInt();
                    // The count is capped at MAX_NOTES, so the client never builds more than 24
                    // notes from one packet.
                    int n = Math.min(b.readVarInt(), MAX_NOTES);
                    List<BountySource.Note> notes = new ArrayList<>();
                    for (int i = 0; i < n; i++) {
                        int id = b.readVarInt();
                        String kind = b.readUtf();
                        String task = b.readUtf();
                        String why = b.readUtf();
                        String reward = b.readUtf();
                        int state = b.readVarInt();
                        boolean urgent = b.readBoolean();
                        String progress = b.readUtf();
                        BountySource.Details d = new BountySource.Details(b.readVarInt(), b.readBoolean(), b.readUtf(),
                                b.readVarInt(), b.readVarInt(), b.readVarInt(), b.readUtf(), b.readVarInt(),
                                b.readVarInt(), b.readUtf(), b.readUtf(), b.readUtf(), b.readUtf(), b.readUtf());
                        notes.add(new BountySource.Note(id, kind, task, why, reward, state, urgent, progress, d));
                    }
                    // The rebuilt view always has a non-null bar and non-null details on every
                    // note, even where the source left them null.
                    return new Open(pos, new BountySource.View(title, standing, note, notes, st, taken, max), status);
                });

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Sent by the screen when a button is pressed: the board position, the note id it concerns and
     * one action word.
     */
    public record Act(BlockPos pos, int id, String action) implements CustomPacketPayload {
        public static final Type<Act> TYPE = new Type<>(rl("bounty_act"));
        public static final StreamCodec<FriendlyByteBuf, Act> CODEC = StreamCodec.of(
                (b, a) -> {
                    b.writeBlockPos(a.pos);
                    b.writeVarInt(a.id);
                    // Action strings are limited to 16 characters on both write and read; the four
                    // words onAct accepts all fit within that.
                    b.writeUtf(a.action, 16);
                },
                b -> new Act(b.readBlockPos(), b.readVarInt(), b.readUtf(16)));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Client half, loaded only on the client. */
    static final class ClientCall {
        /**
         * Called on the main client thread by the enqueued handler in registerPayloads.
         */
        static void open(Open o) {
            BountyBoardScreen.show(o);
        }
    }
}
