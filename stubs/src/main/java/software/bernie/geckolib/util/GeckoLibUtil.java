/*
 * Stand-in for GeckoLib's GeckoLibUtil (software.bernie.geckolib.util). Written from the mod's
 * calls.
 */
package software.bernie.geckolib.util;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;

/** GeckoLib helpers. */
public final class GeckoLibUtil {
    private GeckoLibUtil() {
    }

    /** A new controller cache for {@code animatable}. */
    public static AnimatableInstanceCache createInstanceCache(GeoAnimatable animatable) {
        return new AnimatableInstanceCache(animatable);
    }
}
