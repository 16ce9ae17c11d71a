/*
 * Stand-in for GeckoLib's AnimationController (software.bernie.geckolib.animation): a named
 * controller whose handler picks, each frame, the animation to play. No keyframes are played
 * here; the controller keeps the animation chosen. Written from the mod's calls.
 */
package software.bernie.geckolib.animation;

import software.bernie.geckolib.animatable.GeoAnimatable;

/** Picks an animatable's current animation through its handler. */
public class AnimationController<T extends GeoAnimatable> {
    private final String name;
    private final AnimationStateHandler<T> stateHandler;
    private RawAnimation currentRawAnimation;
    private boolean resetRequested;

    /**
     * A controller named {@code name} for {@code animatable}; {@code transitionTicks} is the blend
     * time between animations, which has no effect without keyframes.
     */
    public AnimationController(T animatable, String name, int transitionTicks,
                               AnimationStateHandler<T> stateHandler) {
        this.name = name;
        this.stateHandler = stateHandler;
    }

    public String getName() {
        return name;
    }

    /** The animation playing, or null before one is set. */
    public RawAnimation getCurrentRawAnimation() {
        return currentRawAnimation;
    }

    /**
     * Plays {@code animation}. Setting the animation already playing changes nothing unless
     * {@link #forceAnimationReset()} was called, which restarts it.
     */
    public void setAnimation(RawAnimation animation) {
        if (animation != currentRawAnimation || resetRequested) {
            currentRawAnimation = animation;
            resetRequested = false;
        }
    }

    /** Makes the next {@link #setAnimation} start over even with the same animation. */
    public void forceAnimationReset() {
        resetRequested = true;
    }

    /** One frame: runs the handler with {@code state} pointing at this controller. */
    public PlayState process(AnimationState<T> state) {
        return stateHandler.handle(state.withController(this));
    }

    /** Chooses the animation for a frame. */
    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
