/*
 * Stand-in for ZenteTra's VillagerGeoModel (com.alex.test.client): the villagers' GeckoLib
 * model (bones in assets/zentetra/geo/villager.geo.json). Written from its mixin's target.
 */
package com.alex.test.client;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.PathfinderMob;
import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;

/** The model of ZenteTra's villagers. */
public class VillagerGeoModel<T extends PathfinderMob & GeoEntity> extends GeoModel<T> {

    @Override
    public ResourceLocation getModelResource(T animatable) {
        return ResourceLocation.fromNamespaceAndPath("zentetra", "geo/villager.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(T animatable) {
        return ResourceLocation.fromNamespaceAndPath("zentetra", "textures/entity/villager.png");
    }

    @Override
    public ResourceLocation getAnimationResource(T animatable) {
        return ResourceLocation.fromNamespaceAndPath("zentetra",
                "animations/villager.animation.json");
    }

    /** Runs the controllers, then swings the arms with the walk. */
    @Override
    public void handleAnimations(T mob, long instanceId, AnimationState<T> state,
                                 float partialTick) {
        super.handleAnimations(mob, instanceId, state, partialTick);
        double speed = Math.hypot(mob.getDeltaMovement().x, mob.getDeltaMovement().z);
        float swing = (float) (Math.sin((mob.level().getGameTime() + partialTick) * 0.6)
                * Math.min(1, speed * 4));
        GeoBone right = getAnimationProcessor().getBone("right_arm");
        GeoBone left = getAnimationProcessor().getBone("left_arm");
        if (right != null) right.setRotX(swing);
        if (left != null) left.setRotX(-swing);
    }
}
