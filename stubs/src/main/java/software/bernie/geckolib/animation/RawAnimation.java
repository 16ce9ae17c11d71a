/*
 * Stand-in for GeckoLib's RawAnimation (software.bernie.geckolib.animation): a sequence of named
 * animations, each played once or looped. Written from the mod's calls.
 */
package software.bernie.geckolib.animation;

import java.util.ArrayList;
import java.util.List;

/** A sequence of animation stages, built with {@link #begin()} and the then* methods. */
public final class RawAnimation {
    private final List<Stage> stages = new ArrayList<>();

    /** One stage: an animation's name and whether it loops. */
    private record Stage(String animation, boolean loop) {
        @Override
        public String toString() {
            return loop ? animation + " (loop)" : animation;
        }
    }

    private RawAnimation() {
    }

    /** An empty sequence. */
    public static RawAnimation begin() {
        return new RawAnimation();
    }

    /** Adds {@code animation}, played once. */
    public RawAnimation thenPlay(String animation) {
        stages.add(new Stage(animation, false));
        return this;
    }

    /** Adds {@code animation}, looped for good. */
    public RawAnimation thenLoop(String animation) {
        stages.add(new Stage(animation, true));
        return this;
    }

    /** The stages, e.g. {@code [wave, idle (loop)]}. */
    @Override
    public String toString() {
        return stages.toString();
    }
}
