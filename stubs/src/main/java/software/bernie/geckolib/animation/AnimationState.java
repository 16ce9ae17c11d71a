/*
 * Stand-in for GeckoLib's AnimationState (software.bernie.geckolib.animation): one frame's
 * animation context, handed to each controller's handler and to GeoModel.setCustomAnimations.
 * Written from the mod's calls.
 */
package software.bernie.geckolib.animation;

import software.bernie.geckolib.animatable.GeoAnimatable;

/** A frame's animation context. */
public class AnimationState<T extends GeoAnimatable> {
    private final float partialTick;
    private AnimationController<T> controller;

    /** A frame drawn {@code partialTick} of the way between two game ticks. */
    public AnimationState(float partialTick) {
        this.partialTick = partialTick;
    }

    public float getPartialTick() {
        return partialTick;
    }

    /** The controller whose handler is running. */
    public AnimationController<T> getController() {
        return controller;
    }

    /** Points this state at {@code controller}. */
    public AnimationState<T> withController(AnimationController<T> controller) {
        this.controller = controller;
        return this;
    }
}
