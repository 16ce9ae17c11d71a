/*
 * Stand-in for GeckoLib's AnimationProcessor (software.bernie.geckolib.animation): a model's
 * bones by name, for the model currently being animated. Written from the mod's calls.
 */
package software.bernie.geckolib.animation;

import java.util.HashMap;
import java.util.Map;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;

/** The bones of the active model. */
public class AnimationProcessor<T extends GeoAnimatable> {
    private final Map<String, GeoBone> bones = new HashMap<>();

    /** The active model's bone named {@code name}, or null. */
    public GeoBone getBone(String name) {
        return bones.get(name);
    }

    /** Makes {@code model}'s bones the ones looked up. */
    public void setActiveModel(BakedGeoModel model) {
        bones.clear();
        model.topLevelBones().forEach(this::add);
    }

    /** Turns every bone back to its rest pose (no rotation), as each frame starts. */
    public void resetPose() {
        for (GeoBone bone : bones.values()) {
            bone.setRotX(0);
            bone.setRotY(0);
            bone.setRotZ(0);
        }
    }

    private void add(GeoBone bone) {
        bones.put(bone.getName(), bone);
        bone.getChildBones().forEach(this::add);
    }
}
