/*
 * Stand-in for NeoForge's DeferredBlock (net.neoforged.neoforge.registries): a deferred block
 * entry. Written from the mod's calls.
 */
package net.neoforged.neoforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/** A deferred block. */
public class DeferredBlock<B extends Block> extends DeferredHolder<Block, B> {
    protected DeferredBlock(ResourceLocation id) {
        super(id);
    }
}
