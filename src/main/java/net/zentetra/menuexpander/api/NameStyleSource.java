/*
 * Defines the contract that controls how village names are styled. get reads a village's Style and
 * set stores one, returning a nullable message component. presets lists the patterns to choose
 * from. Providers may also supply places and extra counts; by default these are empty or -1.
 */
package net.zentetra.menuexpander.api;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public interface NameStyleSource {

    @Nullable Style get(MinecraftServer server, UUID villageId);

    @Nullable Component set(ServerPlayer player, UUID villageId, Style style);

    /**
     * Both counts default to -1, which stands apart from a real zero.
     */
    default Extras extras(ServerPlayer player, UUID villageId) {
        return new Extras(-1, -1);
    }

    public record Style(String preset, String custom, boolean useThe, String motto, int plainPlaces) {}

    public record Place(String id, String label, String example) {}

    /**
     * By default no places are offered.
     */
    default List<Place> places() {
        return List.of();
    }

    List<Preset> presets();

    public record Extras(int bountiesOpen, int marketListings) {}

    public record Preset(String id, String pattern, boolean prefix) {}
}
