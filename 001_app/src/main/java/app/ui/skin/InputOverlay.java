package app.ui.skin;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.host.GameActivity;

/**
 * Joins the game's text input to the Android host: show() hands a widget to the host, whose hidden
 * input field then feeds it, and the overlay's alpha marks that the keyboard is in use. The host
 * sets alpha back to 0 when its keyboard closes.
 */
public class InputOverlay extends Actor {
    private GameActivity<?> host;

    public void attach(GameActivity<?> host) {
        this.host = host;
    }

    /**
     * Without a host (a desktop run) the widget keeps the platform's own keyboard input.
     */
    public void show(DisableableWidget target, String text) {
        if (host != null) {
            setAlpha(1);
            host.showInputField(target, text);
        }
    }

    public void setAlpha(float alpha) {
        getColor().a = alpha;
    }
}
