/*
 * Stand-in for GeckoLib's GeoBone (software.bernie.geckolib.cache.object): one bone of a model,
 * in a tree, with its pivot and its current rotation (radians). Written from the mod's calls.
 */
package software.bernie.geckolib.cache.object;

import java.util.ArrayList;
import java.util.List;

/** A model bone. */
public class GeoBone {
    private final GeoBone parent;
    private final String name;
    private final List<GeoBone> children = new ArrayList<>();
    private final float pivotX;
    private final float pivotY;
    private final float pivotZ;
    private float rotX;
    private float rotY;
    private float rotZ;

    /** A bone under {@code parent} (null for a top bone), pivoting at the given point (pixels). */
    public GeoBone(GeoBone parent, String name, float pivotX, float pivotY, float pivotZ) {
        this.parent = parent;
        this.name = name;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.pivotZ = pivotZ;
        if (parent != null) parent.children.add(this);
    }

    public String getName() {
        return name;
    }

    /** The parent bone, or null for a top bone. */
    public GeoBone getParent() {
        return parent;
    }

    public List<GeoBone> getChildBones() {
        return children;
    }

    public float getPivotX() {
        return pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    public float getPivotZ() {
        return pivotZ;
    }

    public float getRotX() {
        return rotX;
    }

    public float getRotY() {
        return rotY;
    }

    public float getRotZ() {
        return rotZ;
    }

    public void setRotX(float rotX) {
        this.rotX = rotX;
    }

    public void setRotY(float rotY) {
        this.rotY = rotY;
    }

    public void setRotZ(float rotZ) {
        this.rotZ = rotZ;
    }

    /** Offsets the bone (not kept: nothing draws or reads it here). */
    public void setPosX(float posX) {
    }

    public void setPosY(float posY) {
    }

    public void setPosZ(float posZ) {
    }
}
