/*
 * Runs before every click on a VillagerMenu. For a server-side shift-click or plain left pickup on
 * a slot backed by the villager's inventory, it removes the stack from the villager and drops it
 * through VillagerDrops. The injection never cancels, so the stock click handling still runs
 * afterwards on the now-empty slot. VillagerDrops.mayDrop gates the whole action, and a refusal
 * shows the player a red message in the action bar.
 */
package net.zentetra.menuexpander.mixin;

import com.alex.test.entity.NpcEntity;
import com.alex.test.entity.inventory.InventoryManager;
import com.alex.test.entity.inventory.VillagerInventoryContainer;
import com.alex.test.ui.VillagerMenu;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.zentetra.menuexpander.villager.VillagerDrops;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Makes items shift-clicked or left-clicked out of a villager's inventory
 * slots drop at the villager, on the server, when the village rules allow it.
 */
@Mixin(value = VillagerMenu.class, remap = false)
abstract class VillagerDropMixin {

    @Shadow(remap = false) @Final private NpcEntity villager;

    @Inject(method = "clicked(IILnet/minecraft/world/inventory/ClickType;"
                     + "Lnet/minecraft/world/entity/player/Player;)V",
            at = @At("HEAD"), remap = false, require = 0)
    private void menuExpander$dropOnClick(final int slotId, final int button,
                                         final ClickType type, final Player player,
                                         final CallbackInfo ci) {
        try {
            // Only button 0 with PICKUP counts as a left click, so right-click pickups and every
            // other click type return before any slot is read.
            final boolean leftClick = type == ClickType.PICKUP && button == 0;
            if (type != ClickType.QUICK_MOVE && !leftClick) return;
            // The work happens only where the player is a ServerPlayer. The client's copy of the
            // menu exits here.
            if (!(player instanceof ServerPlayer serverPlayer) || villager == null) return;

            final AbstractContainerMenu self = (AbstractContainerMenu) (Object) this;
            // Negative ids, such as clicks outside the window, and ids past the end of the slot
            // list are rejected before indexing.
            if (slotId < 0 || slotId >= self.slots.size()) return;
            final Slot slot = self.slots.get(slotId);
            if (!(slot.container instanceof VillagerInventoryContainer)) return;

            final ItemStack stack = slot.getItem();
            if (stack.isEmpty()) return;

            if (!VillagerDrops.mayDrop(serverPlayer, villager)) {
                serverPlayer.displayClientMessage(Component.literal(
                        "You can't make this villager drop items here (the village owner decides, in More rules).")
                        .withStyle(ChatFormatting.RED), true);
                return;
            }

            // Take the stack out of the villager's inventory and only drop it
            // once the slot has really been emptied, so nothing is duplicated.
            final InventoryManager inv = villager.getInventory();
            final int index = slot.getContainerSlot();
            // The inventory slot must still hold the very same stack instance the menu shows. Any
            // mismatch between menu and inventory aborts without taking anything.
            if (inv == null || inv.getSlot(index) != stack) return;

            final ItemStack taken = stack.copy();
            inv.setSlot(index, ItemStack.EMPTY);
            // If the inventory did not accept the empty write, nothing is dropped and the copy is
            // discarded.
            if (!inv.getSlot(index).isEmpty()) return;

            VillagerDrops.drop(serverPlayer, villager, taken);
            // Sends the emptied slot to the client straight away.
            self.broadcastChanges();
        } catch (RuntimeException | LinkageError ignored) {
            // Never take the whole villager GUI down over a drop feature.
        }
    }
}
