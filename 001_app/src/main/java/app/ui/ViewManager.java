/*
 * Shows full-screen views inside one root group on the game's stage, keeping one cached instance
 * per view class and a stack of the views shown. showViewWithListener fetches the instance, hides
 * the current top, then resets, shows and pushes the new view. It then drops older stack entries
 * of that view and leaves the visual change to the listener. attachToStage should run first, since
 * views are sized to the root.
 */
package app.ui;

import app.BaseGame;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

public class ViewManager {
	private BaseGame app;
	private WidgetGroup root;

	private ObjectMap<Class<? extends Actor>, Actor> instances;
	private Array<Actor> stack;

	public ViewManager(BaseGame app) {
		this.root = new WidgetGroup();
		this.instances = new ObjectMap<Class<? extends Actor>, Actor>();
		this.stack = new Array<Actor>();

		this.app = app;
	}

	private void hideActor(Actor actor) {
		if (actor instanceof ViewLifecycle) {
			((ViewLifecycle) actor).hide();
		}
	}

	/**
	 * push true pushes the actor onto the stack. Instances are reused, so leftover actions,
	 * transform and tint are reset before showing.
	 */
	private void showActor(Actor actor, boolean push) {
		if (push) {
			stack.add(actor);
		}

		root.addActor(actor);
		actor.clearActions();
		actor.setPosition(0, 0);
		actor.setScale(1);
		actor.setColor(Color.WHITE);
		actor.setRotation(0);
		// Sizing to the root before validate lets layout widgets arrange themselves for the
		// current screen before show runs.
		actor.setSize(root.getWidth(), root.getHeight());

		if (actor instanceof Layout) {
			((Layout) actor).setFillParent(true);
			((Layout) actor).validate();
		}

		if (actor instanceof ViewLifecycle) {
			((ViewLifecycle) actor).show();
		}

		String name = actor.getName();
		if (name == null) {
			name = actor.getClass().getSimpleName();
		}

		app.loggerHub.logScreen(name);
	}

	/**
	 * Removes earlier copies of the top view, so the stack A, B, A becomes B, A.
	 */
	private void trimStack() {
		if (stack.size >= 2) {
			Actor top = stack.get(stack.size - 1);
			int size = stack.size - 1;
			for (int i = 0; i < size; i++) {
				if (stack.get(i) == top) {
					stack.removeIndex(i);
					size--;
				}
			}
		}
	}

	/**
	 * Keeps one instance per class for the manager's lifetime. A BaseGame constructor is tried
	 * first, then the no-argument one; if both fail, the error is logged and null is returned.
	 */
	@SuppressWarnings("unchecked")
	public <T extends Actor> T getInstance(Class<T> clazz) {
		if (app == null) {
			return null;
		}

		try {
			if (!instances.containsKey(clazz)) {
				// Create instance with the game object
				Actor instance;
				try {
					instance = clazz.getConstructor(BaseGame.class).newInstance(app);
				} catch (Exception e) {
					// Create instance with no arguments
					instance = clazz.newInstance();
				}

				instances.put(clazz, instance);
			}
		} catch (Exception e) {
			app.loggerHub.logException(e);
			e.printStackTrace();
		}

		return (T) instances.get(clazz);
	}

	@SuppressWarnings("unchecked")
	public <T extends Actor> T currentView() {
		if (stack.size > 0) {
			return (T) stack.peek();
		}

		return null;
	}

	public void attachToStage() {
		app.stage.addActor(root);
		root.setFillParent(true);
		root.setSize(app.stage.getWidth(), app.stage.getHeight());
	}

	public <T extends Actor> T showView(Class<T> clazz) {
		return showViewWithListener(clazz, Transitions.fadeTransition);
	}

	@SuppressWarnings("unchecked")
	public <T extends Actor> T showViewWithListener(Class<T> clazz, ActorChangeListener listener) {
		Actor next = getInstance(clazz);
		Actor previous = null;

		if (stack.size > 0) {
			previous = stack.peek();
			// Showing the view already on top returns it without calling hide, show or the
			// listener.
			if (previous != null && previous == next) {
				return (T) next;
			}

			hideActor(previous);
		}

		showActor(next, true);

		// drop earlier stack entries of the view now on top
		trimStack();

		// previous is null when the stack was empty, and this method does not remove previous from
		// the root.
		listener.onChanged(next, previous);

		return (T) next;
	}
}
