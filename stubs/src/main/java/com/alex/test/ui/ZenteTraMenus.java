/*
 * Stand-in for ZenteTra's menu opening (com.alex.test.ui): the server's menu, shared by the
 * client (one JVM), and the client's screen for it. Written for the host (villager right-click).
 */
package com.alex.test.ui;

import java.util.function.BiFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

/** Opens ZenteTra's menus. */
public final class ZenteTraMenus {

    private static int nextId = 100;

    private ZenteTraMenus() {
    }

    /** A fresh container id. */
    public static int nextId() {
        return nextId++;
    }

    /** Gives the menu to both players and opens its screen on the client. */
    public static <M extends AbstractContainerMenu> void open(ServerPlayer player, M menu,
            BiFunction<M, Inventory, Screen> screen) {
        Minecraft mc = Minecraft.getInstance();
        player.containerMenu = menu;
        if (mc.player == null) return;
        mc.player.containerMenu = menu;
        mc.setScreen(screen.apply(menu, mc.player.getInventory()));
    }
}
