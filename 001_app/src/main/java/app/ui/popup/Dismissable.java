package app.ui.popup;

/** Something with hide logic. */
public interface Dismissable {
	boolean isShowing();

	boolean canHide();

	void hide();
}
