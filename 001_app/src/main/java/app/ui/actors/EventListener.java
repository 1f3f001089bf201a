package app.ui.actors;

import com.esotericsoftware.spine.Event;

/**
 * Receives the Spine events fired by the animation an actor plays.
 */
public interface EventListener {
    void onEvent(Event event);
}
