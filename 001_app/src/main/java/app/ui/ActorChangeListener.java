/*
 * Receives the view just shown and the one before it, which may be null.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;

public interface ActorChangeListener {
	public abstract void onChanged(Actor next, Actor previous);
}
