/*
 * Pool of scene2d actors that, when one is returned, clears it and restores zero rotation, white
 * color and unit scale.
 */
package app.tiled.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;

public abstract class ActorResetPool<T extends Actor> extends TrackingPool<T> {
    @Override
    protected void reset(T t) {
        super.reset(t);
        t.clear();
        t.setRotation(0);
        t.setColor(1, 1, 1, 1);
        t.setColor(Color.WHITE);
        t.setScale(1);
    }
}
