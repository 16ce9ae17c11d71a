/*
 * Stand-in for GeckoLib's GeoAnimatable (software.bernie.geckolib.animatable): anything GeckoLib
 * animates. Written from the mod's calls.
 */
package software.bernie.geckolib.animatable;

import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;

/** Something with animation controllers. */
public interface GeoAnimatable {
    /** Adds this object's animation controllers (called once per animated instance). */
    void registerControllers(AnimatableManager.ControllerRegistrar controllers);

    /** The cache keeping this object's controllers, made with GeckoLibUtil.createInstanceCache. */
    AnimatableInstanceCache getAnimatableInstanceCache();
}
