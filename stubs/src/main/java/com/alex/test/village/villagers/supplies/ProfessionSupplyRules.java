/*
 * Stand-in for ZenteTra's ProfessionSupplyRules (com.alex.test.village.villagers.supplies): the
 * tools each job needs. The tool tags are ZenteTra's own, filled here. Written from the mod's
 * calls.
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

/** What each job needs to work. */
public final class ProfessionSupplyRules {

    private static final TagKey<Item> AXES = tag("axes").add(Items.IRON_AXE);
    private static final TagKey<Item> PICKAXES = tag("pickaxes").add(Items.IRON_PICKAXE);
    private static final TagKey<Item> HOES = tag("hoes").add(Items.IRON_HOE);

    private static TagKey<Item> tag(String name) {
        return TagKey.create(Registries.ITEM,
                ResourceLocation.fromNamespaceAndPath("zentetra", "work_tools/" + name));
    }

    /** The tools the job needs: an axe, pickaxe or hoe for the jobs that chop, dig or till. */
    public static List<ProfessionToolRequirement> toolRequirements(Profession p) {
        return switch (p) {
            case LUMBERJACK -> List.of(new ProfessionToolRequirement("get_axe", AXES, true));
            case MINER -> List.of(new ProfessionToolRequirement("get_pickaxe", PICKAXES, true));
            case FARMER -> List.of(new ProfessionToolRequirement("get_hoe", HOES, true));
            default -> List.of();
        };
    }

    private ProfessionSupplyRules() {
    }
}
