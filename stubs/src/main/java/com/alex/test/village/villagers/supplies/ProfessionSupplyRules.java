/*
 * Stand-in for ZenteTra's ProfessionSupplyRules (com.alex.test.village.villagers.supplies): job
 * tools; the tags are ZenteTra's own, filled here. Written from the mod's calls.
 */
package com.alex.test.village.villagers.supplies;

import com.alex.test.village.villagers.core.Profession;
import com.alex.test.village.villagers.tools.ProfessionToolRequirement;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/** The tools each job needs. */
public final class ProfessionSupplyRules {

    private static ProfessionToolRequirement need(String tool, Item member) {
        // Vanilla Minecraft's TagKey has no add method; a real item tag gets its members from
        // data-pack tag files, not from code.
        TagKey<Item> tag = TagKey.create(Registries.ITEM,
                ResourceLocation.fromNamespaceAndPath("zentetra", tool + "s")).add(member);
        return new ProfessionToolRequirement("get_" + tool, tag, true);
    }

    private static final List<ProfessionToolRequirement> AXE = List.of(need("axe", Items.IRON_AXE));
    private static final List<ProfessionToolRequirement> PICKAXE =
            List.of(need("pickaxe", Items.IRON_PICKAXE));
    private static final List<ProfessionToolRequirement> HOE = List.of(need("hoe", Items.IRON_HOE));

    public static List<ProfessionToolRequirement> toolRequirements(Profession p) {
        return switch (p) {
            case LUMBERJACK -> AXE;
            case MINER -> PICKAXE;
            case FARMER -> HOE;
            default -> List.of();
        };
    }

    private ProfessionSupplyRules() {
    }
}
