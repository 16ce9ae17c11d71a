/*
 * Stand-in for Minecraft's Blocks (net.minecraft.world.level.block): the vanilla blocks used
 * here, each registered in BuiltInRegistries.BLOCK under its id. Written from the mod's calls.
 */
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

/**
 * The vanilla blocks the mod and the stand-in world name. The block tags the mod reads get their
 * members here (the game loads them from data files).
 */
public final class Blocks {
    /**
     * Air is a plain Block here, while Minecraft makes it an AirBlock.
     */
    public static final Block AIR =
            register("air", Block::new, Properties.of().air().noCollission().replaceable());
    public static final Block STONE = block("stone");
    public static final Block DIRT = block("dirt");
    public static final Block GRASS_BLOCK = block("grass_block");
    public static final Block OAK_PLANKS = block("oak_planks");
    public static final Block SPRUCE_PLANKS = block("spruce_planks");
    public static final Block OAK_LOG = block("oak_log");
    public static final Block STRIPPED_OAK_LOG = block("stripped_oak_log");
    public static final Block OAK_STAIRS = register("oak_stairs", StairBlock::new, Properties.of());
    public static final Block OAK_DOOR = register("oak_door", DoorBlock::new, Properties.of());
    public static final Block OAK_FENCE_GATE =
            register("oak_fence_gate", FenceGateBlock::new, Properties.of());
    public static final Block OAK_TRAPDOOR =
            register("oak_trapdoor", TrapDoorBlock::new, Properties.of());
    public static final Block LADDER = block("ladder");
    public static final Block CHEST = register("chest", ChestBlock::new, Properties.of());
    public static final Block BARREL = register("barrel", BarrelBlock::new, Properties.of());
    public static final Block RED_BED = register("red_bed", BedBlock::new, Properties.of());
    public static final Block BELL = block("bell");
    public static final Block HOPPER = block("hopper");
    public static final Block EMERALD_BLOCK = block("emerald_block");
    public static final Block FURNACE = block("furnace");
    public static final Block SMOKER = block("smoker");
    public static final Block BLAST_FURNACE = block("blast_furnace");
    public static final Block CAMPFIRE = block("campfire");
    public static final Block CRAFTING_TABLE = block("crafting_table");
    public static final Block ANVIL = block("anvil");
    public static final Block ENCHANTING_TABLE = block("enchanting_table");
    public static final Block BOOKSHELF = block("bookshelf");
    public static final Block CHISELED_BOOKSHELF = block("chiseled_bookshelf");
    public static final Block LECTERN = block("lectern");
    public static final Block NOTE_BLOCK = block("note_block");
    public static final Block JUKEBOX = block("jukebox");
    public static final Block TARGET = block("target");
    public static final Block FLETCHING_TABLE = block("fletching_table");
    public static final Block HAY_BLOCK = block("hay_block");
    public static final Block AMETHYST_BLOCK = block("amethyst_block");
    public static final Block BUDDING_AMETHYST = block("budding_amethyst");
    public static final Block AMETHYST_CLUSTER = block("amethyst_cluster");
    public static final Block LARGE_AMETHYST_BUD = block("large_amethyst_bud");
    public static final Block MEDIUM_AMETHYST_BUD = block("medium_amethyst_bud");
    public static final Block SMALL_AMETHYST_BUD = block("small_amethyst_bud");
    public static final Block GRINDSTONE = block("grindstone");
    public static final Block COMPOSTER = block("composter");

    static {
        BlockTags.CAMPFIRES.add(CAMPFIRE);
        BlockTags.ANVIL.add(ANVIL);
        BlockTags.LOGS.add(OAK_LOG, STRIPPED_OAK_LOG);
        BlockTags.CLIMBABLE.add(LADDER);
    }

    private Blocks() {
    }

    /**
     * Each block made through this is a plain Block with default properties. In Minecraft, several
     * of these (grass_block, oak_log, ladder, bell, hopper, furnace, campfire, anvil, lectern and
     * composter among them) are their own Block subclasses, so class checks on them fail here.
     */
    private static Block block(String id) {
        return register(id, Block::new, Properties.of());
    }

    private static Block register(String id, Function<Properties, Block> factory,
            Properties properties) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(id),
                factory.apply(properties));
    }
}
