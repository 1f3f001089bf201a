package app.ui.skin;

import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;

/**
 * A plain Widget that code checking for Disableable can treat as such.
 */
public class DisableableWidget extends Widget implements Disableable {
    private boolean disabled;

    /**
     * Called when the host's soft keyboard has opened for this widget.
     */
    public void onShow() {
    }

    /**
     * The text of the host's input field, on the render thread.
     */
    public void onInputChanged(String text) {
    }

    @Override
    public void setDisabled(boolean isDisabled) {
        disabled = isDisabled;
    }

    @Override
    public boolean isDisabled() {
        return disabled;
    }
}
