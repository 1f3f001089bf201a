package app.ui.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;

import app.tiled.actors.DepthActor;

/**
 * The view of a game object: a group drawn at its depth in a LayerGroup, shifted by its shake.
 */
public class ActorView extends Group implements DepthActor {
    public int depth;
    /** Shown even while its object has no animation. */
    public boolean alwaysVisible;
    protected float shakeX, shakeY;

    @Override
    public int depth() {
        return depth;
    }

    public void setShake(float shakeX, float shakeY) {
        this.shakeX = shakeX;
        this.shakeY = shakeY;
    }

    /**
     * Plays the animation key at time animTime; true once a non-looping animation has ended.
     */
    public boolean updateAnimation(String name, boolean flipX, boolean loop, float animTime, float delta, EventListener listener) {
        return false;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        moveBy(shakeX, shakeY);
        super.draw(batch, parentAlpha);
        moveBy(-shakeX, -shakeY);
    }

    public void reset() {
        depth = 0;
        alwaysVisible = false;
        shakeX = shakeY = 0;
        remove();
    }
}
