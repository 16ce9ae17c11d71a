/*
 * Stand-in for NeoForge's InputEvent (net.neoforged.neoforge.client.event): posted on the game
 * bus for the player's mouse and key input in the world (no screen open). Written from the mod's
 * calls.
 */
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Player input. */
public abstract class InputEvent extends Event {
    protected InputEvent() {
    }

    /**
     * The attack, use-item or pick-block key was pressed; cancelling keeps the game from acting
     * on it.
     */
    public static class InteractionKeyMappingTriggered extends InputEvent
            implements ICancellableEvent {
        private final boolean attack;
        private final boolean useItem;

        /** Pick-block when both are false. */
        public InteractionKeyMappingTriggered(boolean attack, boolean useItem) {
            this.attack = attack;
            this.useItem = useItem;
        }

        public boolean isAttack() {
            return attack;
        }

        public boolean isUseItem() {
            return useItem;
        }
    }

    /** The mouse wheel turned in the world; cancelling keeps the hotbar from scrolling. */
    public static class MouseScrollingEvent extends InputEvent implements ICancellableEvent {
        private final double scrollDeltaY;

        public MouseScrollingEvent(double scrollDeltaY) {
            this.scrollDeltaY = scrollDeltaY;
        }

        /** Vertical wheel movement; positive is away from the user. */
        public double getScrollDeltaY() {
            return scrollDeltaY;
        }
    }
}
