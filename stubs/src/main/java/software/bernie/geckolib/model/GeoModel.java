/*
 * Stand-in for GeckoLib's GeoModel (software.bernie.geckolib.model): names an animatable's model,
 * texture and animation files, loads the model's bones from its geo.json (class path
 * assets/<namespace>/<path>) and runs the animatable's controllers each frame. Written from the
 * mod's calls.
 */
package software.bernie.geckolib.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationProcessor;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;

/** An animatable's model. */
public abstract class GeoModel<T extends GeoAnimatable> {
    private final AnimationProcessor<T> processor = new AnimationProcessor<>();
    private final Map<ResourceLocation, BakedGeoModel> baked = new HashMap<>();

    /** The geo.json of {@code animatable}'s model. */
    public abstract ResourceLocation getModelResource(T animatable);

    /** The texture of {@code animatable}. */
    public abstract ResourceLocation getTextureResource(T animatable);

    /** The animation.json of {@code animatable}. */
    public abstract ResourceLocation getAnimationResource(T animatable);

    /** The bones of the model being animated. */
    public AnimationProcessor<T> getAnimationProcessor() {
        return processor;
    }

    /**
     * The model at {@code location} (loaded once), made the active one for bone look-ups.
     *
     * @throws IllegalStateException when the file is not on the class path
     */
    public BakedGeoModel getBakedModel(ResourceLocation location) {
        BakedGeoModel model = baked.computeIfAbsent(location, GeoModel::load);
        processor.setActiveModel(model);
        return model;
    }

    /**
     * One frame: puts the bones back to their rest pose, runs each of the animatable's
     * controllers for instance {@code instanceId}, then {@link #setCustomAnimations}.
     */
    public void handleAnimations(T animatable, long instanceId, AnimationState<T> animationState,
                                 float partialTick) {
        processor.resetPose();
        AnimatableManager<T> manager =
                animatable.getAnimatableInstanceCache().getManagerForId(instanceId);
        for (AnimationController<T> controller : manager.getAnimationControllers().values()) {
            controller.process(animationState);
        }
        setCustomAnimations(animatable, instanceId, animationState);
    }

    /** Adjusts bones after the controllers ran; nothing by default. */
    public void setCustomAnimations(T animatable, long instanceId,
                                    AnimationState<T> animationState) {
    }

    /** Reads the bones of the first geometry in a geo.json. */
    private static BakedGeoModel load(ResourceLocation location) {
        String path = "assets/" + location.getNamespace() + "/" + location.getPath();
        InputStream in = GeoModel.class.getClassLoader().getResourceAsStream(path);
        if (in == null) throw new IllegalStateException("Unable to find model file: " + location);
        JsonObject root;
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("Couldn't read model " + location, e);
        }
        Map<String, JsonObject> json = new LinkedHashMap<>();
        JsonArray geometry = root.getAsJsonArray("minecraft:geometry");
        if (geometry != null && !geometry.isEmpty()) {
            JsonArray bones = geometry.get(0).getAsJsonObject().getAsJsonArray("bones");
            if (bones != null) {
                for (JsonElement b : bones) {
                    json.put(b.getAsJsonObject().get("name").getAsString(), b.getAsJsonObject());
                }
            }
        }
        Map<String, GeoBone> made = new HashMap<>();
        List<GeoBone> top = new ArrayList<>();
        for (String name : json.keySet()) bone(name, json, made, top);
        return new BakedGeoModel(List.copyOf(top));
    }

    /** Makes bone {@code name} (its parent first); a bone whose parent is absent is a top bone. */
    private static GeoBone bone(String name, Map<String, JsonObject> json,
                                Map<String, GeoBone> made, List<GeoBone> top) {
        GeoBone done = made.get(name);
        if (done != null) return done;
        JsonObject b = json.get(name);
        String parentName = b.has("parent") ? b.get("parent").getAsString() : null;
        GeoBone parent = parentName != null && json.containsKey(parentName)
                && !parentName.equals(name) ? bone(parentName, json, made, top) : null;
        JsonArray pivot = b.getAsJsonArray("pivot");
        float[] p = new float[3];
        for (int i = 0; pivot != null && i < 3 && i < pivot.size(); i++) {
            p[i] = pivot.get(i).getAsFloat();
        }
        GeoBone bone = new GeoBone(parent, name, p[0], p[1], p[2]);
        made.put(name, bone);
        if (parent == null) top.add(bone);
        return bone;
    }
}
