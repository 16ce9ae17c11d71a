/*
 * Stand-in for GeckoLib's GeoEntity (software.bernie.geckolib.animatable): an entity GeckoLib
 * animates. Written from the mod's calls.
 */
package software.bernie.geckolib.animatable;

/** An animated entity. */
public interface GeoEntity extends GeoAnimatable {
}
