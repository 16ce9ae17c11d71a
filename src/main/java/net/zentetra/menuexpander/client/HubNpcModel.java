/*
 * Gives GeckoLib resource paths for each attendant, built from its skin, and adds head tracking on
 * top of the running animation. All three resource getters resolve under the mod's namespace, so
 * one skin string selects a matching model, texture and animation set. setCustomAnimations runs
 * every render after GeckoLib has posed the bones. It finds the nearest non-spectator player
 * within LOOK blocks, works out interpolated offsets to that player's eyes, and adds a clamped yaw
 * and pitch to the head bone.
 */
package net.zentetra.menuexpander.client;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.zentetra.menuexpander.hubnpc.HubNpc;

import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib's model for the hub attendants: {@code geo/hubnpc/<skin>.geo.json}, a texture
 * in {@code textures/entity/hubnpc/<skin>.png} and an animation file in
 * {@code animations/hubnpc/<skin>.animation.json}.
 */
public final class HubNpcModel extends GeoModel<HubNpc> {
    /**
     * Search radius in blocks passed to getNearestPlayer.
     */
    private static final double LOOK = 8.0; // how far away a player is looked at

    private static ResourceLocation at(String path) {
        return ResourceLocation.fromNamespaceAndPath("zentetra_menu_expander", path);
    }

    @Override
    public ResourceLocation getModelResource(HubNpc e) {
        // The skin string is used as-is, so a skin of "x" loads geo/hubnpc/x.geo.json.
        return at("geo/hubnpc/" + e.skin() + ".geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(HubNpc e) {
        return at("textures/entity/hubnpc/" + e.skin() + ".png");
    }

    @Override
    public ResourceLocation getAnimationResource(HubNpc e) {
        return at("animations/hubnpc/" + e.skin() + ".animation.json");
    }

    /**
     * Turn the head to the nearest player, by rotating the {@code head} bone towards the
     * player's eyes, within limits.
     */
    @Override
    public void setCustomAnimations(HubNpc e, long instanceId, AnimationState<HubNpc> animationState) {
        // Calling super first lets the animation set the bones before the head turn is added on
        // top.
        super.setCustomAnimations(e, instanceId, animationState);

        GeoBone head = getAnimationProcessor().getBone("head");
        // A model with no bone named head keeps its animation and skips head tracking.
        if (head == null) return;

        var level = Minecraft.getInstance().level;
        if (level == null) return;

        var player = level.getNearestPlayer(e, LOOK);
        // Spectators aren't looked at.
        if (player == null || player.isSpectator()) return;

        float partialTick = animationState.getPartialTick();
        // Interpolating with the partial tick matches the player's drawn position between ticks,
        // so the head doesn't jitter.
        double dx = Mth.lerp(partialTick, player.xo, player.getX()) - e.getX();
        double dz = Mth.lerp(partialTick, player.zo, player.getZ()) - e.getZ();
        // From the attendant's head height (1.6 above its feet) to the player's eyes.
        double dy = Mth.lerp(partialTick, player.yo, player.getY()) + player.getEyeHeight() - (e.getY() + 1.6D);

        // The head inherits the body's turn, so measure its yaw against the body rather than the world.
        float bodyYaw = Mth.rotLerp(partialTick, e.yRotO, e.getYRot());
        // Converts the world angle to Minecraft's yaw convention, then clamps the head to ±60°
        // from the body. Example: with body yaw 0, a player at dx = 5, dz = 0 gives 0 - 90 = -90,
        // clamped to -60.
        float yaw = Mth.clamp(Mth.wrapDegrees((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F - bodyYaw), -60.0F, 60.0F);
        // Pitch is negative when the player's eyes are above the head and is held within ±30°.
        float pitch = Mth.clamp((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))), -30.0F, 30.0F);

        // Turn on top of whatever the animation set rather than replacing it.
        head.setRotY(head.getRotY() - yaw * Mth.DEG_TO_RAD);
        head.setRotX(head.getRotX() - pitch * Mth.DEG_TO_RAD);
    }
}
