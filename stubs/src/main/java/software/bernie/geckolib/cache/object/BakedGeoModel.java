/*
 * Stand-in for GeckoLib's BakedGeoModel (software.bernie.geckolib.cache.object): a model's bone
 * tree, read from its geo.json. Written from the mod's calls (a type in mixin descriptors) and for
 * GeoModel.
 */
package software.bernie.geckolib.cache.object;

import java.util.List;

/** A loaded model: its top-level bones. */
public record BakedGeoModel(List<GeoBone> topLevelBones) {
}
