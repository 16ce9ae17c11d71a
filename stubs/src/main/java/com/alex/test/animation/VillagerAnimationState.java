/*
 * Stand-in for ZenteTra's VillagerAnimationState (com.alex.test.animation). Written from the
 * mod's calls.
 */
package com.alex.test.animation;

/** The animation a villager plays. */
public enum VillagerAnimationState {
    IDLE, WALK, AIM
}
