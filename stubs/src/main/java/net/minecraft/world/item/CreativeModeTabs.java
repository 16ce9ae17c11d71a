/*
 * Stand-in for Minecraft's CreativeModeTabs (net.minecraft.world.item): the keys of the vanilla
 * creative tabs. Written from the mod's calls.
 */
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Keys of the creative tabs. */
public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> FUNCTIONAL_BLOCKS =
            ResourceKey.create(Registries.CREATIVE_MODE_TAB,
                    ResourceLocation.withDefaultNamespace("functional_blocks"));

    private CreativeModeTabs() {
    }
}
