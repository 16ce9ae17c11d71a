/*
 * Decides who may make a village's villager drop items, and spawns the dropped stack in the world.
 * register adds three per-village toggles, one each for officers, friends and visitors. mayDrop
 * finds the villager's village and reads the toggle matching the player's claim rank. Operators
 * and owners skip the toggles. drop spawns the item with a small throw toward the player and logs
 * it.
 */
package net.zentetra.menuexpander.villager;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.VillageManager;
import com.alex.test.village.VillageManagerRegistry;
import com.alex.test.village.VillagerModel;
import com.alex.test.village.claims.ClaimRank;
import com.alex.test.village.claims.VillageClaim;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.zentetra.menuexpander.MenuExpander;
import net.zentetra.menuexpander.api.MenuExpanderApi;

/**
 * Who may make a villager drop items, and the drop itself: the item lands at
 * the villager's feet.
 */
public final class VillagerDrops {
    private VillagerDrops() {}

    /**
     * These keys name the village settings read back in mayDrop, so they must stay the same as the
     * ones passed to villageToggle.
     */
    public static final String OFFICERS = "menuexpander.drop_officers";
    public static final String FRIENDS = "menuexpander.drop_friends";
    public static final String VISITORS = "menuexpander.drop_visitors";

    private static final String SECTION = "Villagers' items";

    public static void register() {
        String how =
            "Shift-click an item in a villager's inventory (on their screen)\n"
            + "and they drop it at their feet.\n";
        // The last argument is true only for the officers toggle. The friends and visitors toggles
        // pass false.
        MenuExpanderApi.villageToggle("zentetra_menu_expander", OFFICERS,
            SECTION, "Officers may make villagers drop items",
            how + "The owner always can.", true);
        MenuExpanderApi.villageToggle("zentetra_menu_expander", FRIENDS,
            SECTION, "Friends may make villagers drop items",
            how + "The owner always can.", false);
        MenuExpanderApi.villageToggle("zentetra_menu_expander", VISITORS,
            SECTION, "Visitors may make villagers drop items",
            how + "Anyone else who isn't hostile. The owner always can.", false);
    }

    /**
     * The village a villager belongs to, judged by whether one of its villager
     * records has this entity as its puppet; null if none does.
     */
    static VillageManager villageOf(ServerPlayer p, NpcEntity npc) {
        // This scans every villager record of every village and compares with ==, so it matches
        // this exact entity object, not an equal one. Its cost grows with the total number of
        // villagers on the server.
        for (VillageManager m : VillageManagerRegistry.get(p.server).all()) {
            for (VillagerModel v : m.getVillagers()) {
                if (v.puppet() == npc) return m;
            }
        }
        return null;
    }

    public static boolean mayDrop(ServerPlayer p, NpcEntity npc) {
        // Permission level 2 or higher returns before any village lookup, so operators may drop
        // items even from villagers that belong to no village.
        if (p.hasPermissions(2)) return true;    // operators always may
        VillageManager mgr = villageOf(p, npc);
        if (mgr == null) return false;           // not a village's villager
        VillageClaim claim = mgr.claim();
        // A village with no claim, or a claim without an owner, refuses everyone who is not an
        // operator.
        if (claim == null || !claim.hasOwner()) return false;

        ClaimRank rank = claim.rankOf(p.getUUID());
        return switch (rank) {
            case OWNER   -> true;
            case OFFICER -> MenuExpanderApi.villageBool(
                p.server, mgr.getVillageId(), OFFICERS);
            case FRIEND  -> MenuExpanderApi.villageBool(
                p.server, mgr.getVillageId(), FRIENDS);
            case VISITOR -> MenuExpanderApi.villageBool(
                p.server, mgr.getVillageId(), VISITORS);
            // Any rank other than the four listed, such as a hostile one, is refused.
            default      -> false;
        };
    }

    /** Put the stack on the ground at the villager's feet. */
    public static void drop(ServerPlayer p, NpcEntity npc, ItemStack stack) {
        // The item spawns half a block above the villager's feet.
        ItemEntity e = new ItemEntity(npc.level(),
            npc.getX(), npc.getY() + 0.5, npc.getZ(), stack);
        // Nudge it toward the player; it can't be picked up for one second.
        Vec3 toward = p.position().subtract(npc.position());
        // The direction is scaled to a length of 0.2. For example, a player 3 blocks east and 4
        // north at the same height gives (3,0,-4), which normalises to (0.6,0,-0.8) and scales to
        // (0.12,0,-0.16). When the two are within 0.01 blocks of each other, the tiny vector is
        // left unscaled, which avoids normalising near zero.
        if (toward.lengthSqr() > 1.0e-4) toward = toward.normalize().scale(0.2);
        // Only the horizontal part of the direction is used. The upward speed is always 0.2,
        // whatever the height difference.
        e.setDeltaMovement(toward.x, 0.2, toward.z);
        // The delay is 20 ticks, which is one second at the normal tick rate.
        e.setPickUpDelay(20);
        npc.level().addFreshEntity(e);

        MenuExpander.LOG.info("{} made villager {} drop {}x {}",
            p.getGameProfile().getName(), npc.getName().getString(),
            stack.getCount(),
            BuiltInRegistries.ITEM.getKey(stack.getItem()));
    }
}
