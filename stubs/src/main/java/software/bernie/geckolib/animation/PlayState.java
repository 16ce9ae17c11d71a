/*
 * Stand-in for GeckoLib's PlayState (software.bernie.geckolib.animation): an animation
 * controller handler's answer. Written from the mod's calls.
 */
package software.bernie.geckolib.animation;

/** Whether the controller keeps playing. */
public enum PlayState {
    CONTINUE
}
