/*
 * Stand-in for Minecraft's BlockTags (net.minecraft.tags). Written from the mod's calls; the
 * members are added by Blocks (TagKey.add).
 */
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/** Block tags the mod reads. */
public final class BlockTags {
    public static final TagKey<Block> ANVIL = tag("anvil");
    public static final TagKey<Block> CAMPFIRES = tag("campfires");
    public static final TagKey<Block> CLIMBABLE = tag("climbable");
    public static final TagKey<Block> LOGS = tag("logs");

    private static TagKey<Block> tag(String name) {
        return TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace(name));
    }

    private BlockTags() {}
}
