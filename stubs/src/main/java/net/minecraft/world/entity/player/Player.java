/*
 * Stand-in for Minecraft's Player (net.minecraft.world.entity.player): a player with an inventory,
 * open menu, permission level and received chat. Written from the mod's calls.
 */
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A player. Its equipment lives in its Inventory; the chat it receives is kept in {@link #chat}
 * for the loader to print.
 */
public abstract class Player extends LivingEntity {
    /** Chat and action-bar messages received, in order (the loader prints and clears them). */
    public final List<Component> chat = new ArrayList<>();
    /** The player's own inventory screen's menu, always there. */
    public final InventoryMenu inventoryMenu;
    /** The menu open now; the inventory menu when no container is open. */
    public AbstractContainerMenu containerMenu;
    private final Inventory inventory = new Inventory(this);
    private final GameProfile gameProfile;
    /** The permission level, 0 (none) to 4 (owner); 2 lets a player use operator commands. */
    public int permissionLevel;

    protected Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = profile;
        setUUID(profile.getId());
        moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, 0);
        inventoryMenu = new InventoryMenu(inventory);
        containerMenu = inventoryMenu;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.getName());
    }

    /** Whether the player's permission level (0 to 4) is at least {@code level}. */
    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    /** A chat message to this player. */
    public void sendSystemMessage(Component message) {
        chat.add(message);
    }

    /** A chat or action-bar ({@code overlay}) message to this player; both land in chat. */
    public void displayClientMessage(Component message, boolean overlay) {
        chat.add(message);
    }

    /** Hands and armour map onto the inventory's selected slot, offhand and armour slots. */
    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            default -> inventory.armor.get(slot.ordinal() - EquipmentSlot.FEET.ordinal());
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            default -> inventory.armor.set(slot.ordinal() - EquipmentSlot.FEET.ordinal(), stack);
        }
    }

    /** Closes the open container: the inventory menu becomes the open one again. */
    public void closeContainer() {
        containerMenu = inventoryMenu;
    }

    /**
     * Throws a stack out in front of the player as an item entity in its level; null for an
     * empty stack.
     */
    public ItemEntity drop(ItemStack stack, boolean randomly) {
        if (stack.isEmpty()) {
            return null;
        }
        ItemEntity e = new ItemEntity(level(), getX(), getY() + getEyeHeight() - 0.3, getZ(),
                stack);
        e.setPickUpDelay(40);
        level().addFreshEntity(e);
        return e;
    }
}
