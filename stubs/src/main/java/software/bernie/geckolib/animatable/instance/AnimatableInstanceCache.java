/*
 * Stand-in for GeckoLib's AnimatableInstanceCache (software.bernie.geckolib.animatable.instance):
 * one animatable's controller managers, one per animated instance id. Written from the mod's
 * calls.
 */
package software.bernie.geckolib.animatable.instance;

import java.util.HashMap;
import java.util.Map;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimatableManager;

/** Keeps an animatable's managers by instance id. */
public class AnimatableInstanceCache {
    private final GeoAnimatable animatable;
    private final Map<Long, AnimatableManager<?>> managers = new HashMap<>();

    public AnimatableInstanceCache(GeoAnimatable animatable) {
        this.animatable = animatable;
    }

    /** The manager of instance {@code id}, made (with its controllers) on first use. */
    @SuppressWarnings("unchecked")
    public <T extends GeoAnimatable> AnimatableManager<T> getManagerForId(long id) {
        return (AnimatableManager<T>) managers.computeIfAbsent(id,
                k -> new AnimatableManager<>(animatable));
    }
}
