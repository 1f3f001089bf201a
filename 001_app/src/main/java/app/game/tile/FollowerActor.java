/*
 * Pooled effect actor that rides along with an anchor object, forwards its animation events to a
 * listener, and destroys itself when its animation queue runs out. On removal it tells the
 * listener and returns itself to board.actorFactory, and reset clears it for reuse.
 */
package app.game.tile;

import com.esotericsoftware.spine.Event;

public class FollowerActor extends GameObject {

    public interface Listener {
        void onRemove(FollowerActor followerActor);

        void onEvent(GameObject actor, Event e);
    }

    private GameObject anchor;
    private float offsetX, offsetY;
    private Listener listener;
    private int gridLayer = 3;

    @Override
    public void endAnimation(String animationName) {
        super.endAnimation(animationName);

        // Destroyed once the last queued animation ends, so a follower with a looping animation
        // stays until something else removes it.
        if (animations.size == 0) {
            destroy();
        }
    }

    @Override
    public void attachView() {
        super.attachView();
        board.addWatchedActor(this);
    }

    @Override
    protected void onRemoved() {
        super.onRemoved();
        if (listener != null) {
            listener.onRemove(this);
        }

        board.actorFactory.release(this);
    }

    @Override
    public void onEvent(Event event) {
        super.onEvent(event);
        if (listener != null) {
            listener.onEvent(this, event);
        }
    }

    @Override
    public void advanceQueue(float delta) {
        super.advanceQueue(delta);
        if (anchor != null) {
            // The anchor's shake offsets are added so the follower shakes with it.
            setPosition(anchor.getPosX() + anchor.shakeX + offsetX, anchor.getPosY() + anchor.shakeY + offsetY);
        }
    }

    @Override
    public int getGridLayer() {
        return gridLayer;
    }

    @Override
    public void reset() {
        super.reset();
        listener = null;
        gridLayer = 3;
        anchor = null;
        offsetX = offsetY = 0;
    }
}
