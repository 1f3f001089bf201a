/*
 * Hooks for views; ViewManager calls show and hide on views that implement it.
 */
package app.ui;

public interface ViewLifecycle {
	public abstract void show();

	public abstract void hide();

	public abstract void pause();

	public abstract void resume();
}
