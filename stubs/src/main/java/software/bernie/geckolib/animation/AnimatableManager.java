/*
 * Stand-in for GeckoLib's AnimatableManager (software.bernie.geckolib.animation): the animation
 * controllers of one animated instance. Written from the mod's calls.
 */
package software.bernie.geckolib.animation;

import java.util.LinkedHashMap;
import java.util.Map;

import software.bernie.geckolib.animatable.GeoAnimatable;

/** An instance's controllers, by name. */
public class AnimatableManager<T extends GeoAnimatable> {
    private final Map<String, AnimationController<T>> controllers = new LinkedHashMap<>();

    /** Collects the animatable's controllers through its registerControllers. */
    public AnimatableManager(GeoAnimatable animatable) {
        animatable.registerControllers(new ControllerRegistrar(this));
    }

    /** The controllers, by name, in the order added. */
    public Map<String, AnimationController<T>> getAnimationControllers() {
        return controllers;
    }

    /** Hands registerControllers the way to add controllers. */
    public static final class ControllerRegistrar {
        private final AnimatableManager<?> manager;

        ControllerRegistrar(AnimatableManager<?> manager) {
            this.manager = manager;
        }

        /** Adds controllers; a name already present is replaced. */
        @SuppressWarnings({"unchecked", "rawtypes"})
        public ControllerRegistrar add(AnimationController<?>... controllers) {
            for (AnimationController<?> c : controllers) {
                ((Map) manager.controllers).put(c.getName(), c);
            }
            return this;
        }
    }
}
