/*
 * Receives the keyboard height in pixels, 0 when hidden, plus the orientation.
 */
package app.host;

public interface KeyboardListener {
	void onKeyboardChanged(int height, int orientation);
}
