/*
 * Stand-in for Minecraft's LocalPlayer (net.minecraft.client.player): the player on the client,
 * with its connection to the server; it joins its client level when made. Its permission level
 * is the server's word on it; closing a container closes it on the server too and closes the
 * screen. Written from the mod's calls.
 */
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

/** The client's player. */
public class LocalPlayer extends Player {
    /** The connection to the server. */
    public final ClientPacketListener connection;

    /**
     * The player logged in over {@code connection}, standing where the server put it, and added
     * to {@code level} as the login does.
     */
    public LocalPlayer(ClientLevel level, ClientPacketListener connection) {
        super(level, BlockPos.ZERO, 0, connection.getLocalGameProfile());
        this.connection = connection;
        Player server = connection.getServerPlayer();
        moveTo(server.getX(), server.getY(), server.getZ(), server.getYRot(), server.getXRot());
        level.addFreshEntity(this);
    }

    /** The server decides the player's permission level. */
    @Override
    public boolean hasPermissions(int level) {
        return connection.getServerPlayer().hasPermissions(level);
    }

    /** Closes the container here and on the server, and closes the screen. */
    @Override
    public void closeContainer() {
        connection.getServerPlayer().closeContainer();
        super.closeContainer();
        Minecraft.getInstance().setScreen(null);
    }
}
