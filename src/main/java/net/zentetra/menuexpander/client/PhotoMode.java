/*
 * Keeps photo mode as static client state, switched by the /hidehud command. Turning it on saves
 * the player's hideGui option and forces it on, and onGuiLayer then cancels every GUI layer except
 * chat while the chat screen is open. Turning it off, by command or by logging out, puts the saved
 * option back. hides() tells particle code whether a particle type should be suppressed right now.
 */
package net.zentetra.menuexpander.client;

import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * Photo mode ({@code /hidehud}): hides the HUD and the effect and villager
 * particles until it is turned off again.
 */
@EventBusSubscriber(modid = "zentetra_menu_expander", value = Dist.CLIENT)
public final class PhotoMode {

    /** Whether photo mode is on. */
    private static boolean on;
    /**
     * The player's hideGui value at the moment photo mode turned on; it is written back when the
     * mode turns off.
     */
    private static boolean hadHiddenGui;

    /** Particles hidden while photo mode is on. */
    private static final java.util.Set<net.minecraft.core.particles.ParticleType<?>> HIDDEN_PARTICLES =
      java.util.Set.of(
        net.minecraft.core.particles.ParticleTypes.ENTITY_EFFECT,
        net.minecraft.core.particles.ParticleTypes.EFFECT,
        net.minecraft.core.particles.ParticleTypes.INSTANT_EFFECT,
        net.minecraft.core.particles.ParticleTypes.HAPPY_VILLAGER,
        net.minecraft.core.particles.ParticleTypes.ANGRY_VILLAGER,
        net.minecraft.core.particles.ParticleTypes.HEART);

    public static boolean on() { return on; }

    /** Turns photo mode on or off, keeping the player's own hideGui setting to restore. */
    static void set(boolean value) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        if (value == on) return;          // already so
        on = value;
        if (on) {
            // Saved only on a change from off to on, so a repeated "/hidehud on" can't overwrite
            // it with the forced true.
            hadHiddenGui = mc.options.hideGui;
            mc.options.hideGui = true;
        } else {
            // restore the setting the player had before
            mc.options.hideGui = hadHiddenGui;
        }
    }

    @SubscribeEvent
    public static void onClientCommands(RegisterClientCommandsEvent e) {
        // Plain /hidehud flips the mode, while "on" and "off" set it directly; every form reports
        // success by returning 1.
        e.getDispatcher().register(net.minecraft.commands.Commands.literal("hidehud")
          .executes(ctx -> { toggle(ctx.getSource(), !on); return 1; })
          .then(net.minecraft.commands.Commands.literal("on").executes(ctx -> { toggle(ctx.getSource(), true); return 1; }))
          .then(net.minecraft.commands.Commands.literal("off").executes(ctx -> { toggle(ctx.getSource(), false); return 1; })));
    }

    private static void toggle(net.minecraft.commands.CommandSourceStack src, boolean value) {
        set(value);
        // The message follows the requested value, even when the mode was already in that state.
        src.sendSystemMessage(value
          ? Component.literal("Photo mode on: the HUD, outlines, bubbles, effect particles and village"
            + " overlays are hidden. Type /hidehud again to bring them back.")
          .withStyle(net.minecraft.ChatFormatting.GREEN)
          : Component.literal("Photo mode off.").withStyle(net.minecraft.ChatFormatting.GRAY));
    }

    /** Cancels every GUI layer while photo mode is on. */
    @SubscribeEvent
    public static void onGuiLayer(RenderGuiLayerEvent.Pre e) {
        if (!on) return;
        // The chat layer stays while the chat screen is open, so typed text still shows.
        if (VanillaGuiLayers.CHAT.equals(e.getName())
          && net.minecraft.client.Minecraft.getInstance().screen instanceof net.minecraft.client.gui.screens.ChatScreen) return;
        // Cancelled before drawing, so every other layer is skipped entirely for as long as photo
        // mode stays on.
        e.setCanceled(true);
    }

    /** Photo mode ends when leaving the world. */
    @SubscribeEvent
    public static void onLeave(net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent.LoggingOut e) {
        set(false);
    }

    public static boolean hides(net.minecraft.core.particles.ParticleOptions particle) {
        // Matched by particle type, so all options of these six types are hidden; null options are
        // never hidden, and nothing is hidden while the mode is off.
        return on && particle != null && HIDDEN_PARTICLES.contains(particle.getType());
    }

    private PhotoMode() {}
}
