/*
 * Widget group holding the running game that hands out layout builders tied to its stage, which is
 * null until the group is added.
 */
package app.ui;

import app.BaseGame;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

public class ViewGroup2<T extends BaseGame> extends WidgetGroup {
	protected T app;

	public ViewGroup2() {
		// cache our app reference
		app = BaseGame.get();
	}

	public LayoutBuilder buildLayout(Actor target) {
		return LayoutBuilder.obtainFor(target, getStage());
	}
}
