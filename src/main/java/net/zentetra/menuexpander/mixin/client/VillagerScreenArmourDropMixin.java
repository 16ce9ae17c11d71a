/*
 * Catches left clicks on the villager screen before the screen's own handling and converts them to
 * coordinates relative to the container's top-left corner. When a click lands on one of the armour
 * slots, it sends an ArmourDrops.Drop packet with the villager ID and slot index to the server.
 * Extending AbstractContainerScreen gives access to getMenu, leftPos and topPos; the private
 * constructor exists only to satisfy the superclass.
 */
package net.zentetra.menuexpander.mixin.client;

import com.alex.test.ui.VillagerMenu;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;
import net.zentetra.menuexpander.villager.ArmourDrops;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * A left click on one of a defender's armour slots in the villager screen asks the server
 * to drop that piece.
 */
@Mixin(targets = "com.alex.test.ui.screen.VillagerScreen", remap = false)
abstract class VillagerScreenArmourDropMixin extends AbstractContainerScreen<VillagerMenu> {

    private VillagerScreenArmourDropMixin(VillagerMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
    }

    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void zentetraMenuExpander$dropArmour(double mouseX, double mouseY, int button,
            CallbackInfoReturnable<Boolean> cir) {
        try {
            if (button != 0) {
                return;
            }
            VillagerMenu menu = getMenu();
            // Profession-replacement menus and non-defender professions keep the normal click
            // behaviour.
            if (menu.isProfessionReplacement() || !ArmourDrops.defender(menu.getProfession())) {
                return;
            }
            int lx = (int) Math.floor(mouseX) - leftPos;
            int ly = (int) Math.floor(mouseY) - topPos;
            // Armour slot column: 16 px wide at x 273, slots 18 px apart from y 46.
            if (lx < 273 || lx >= 273 + 16) {
                return;
            }
            // Each slot spans 16 px with a 2 px gap; e.g. ly 70 falls in slot 1 (64 to 79), while
            // ly 62 or 63 lies in a gap and matches nothing.
            for (int i = 0; i < ArmourDrops.SLOTS.length; i++) {
                int sy = 46 + i * 18;
                if (ly >= sy && ly < sy + 16) {
                    PacketDistributor.sendToServer(new ArmourDrops.Drop(menu.getVillagerId(), i));
                    // Returning true consumes the click so the screen does not also handle it;
                    // clicks outside the slots fall through.
                    cir.setReturnValue(true);
                    return;
                }
            }
        } catch (RuntimeException | LinkageError ignored) {
        }
    }
}
