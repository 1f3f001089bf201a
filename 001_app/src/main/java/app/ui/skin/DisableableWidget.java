package app.ui.skin;

import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;

/**
 * A plain Widget that code checking for Disableable can treat as such.
 */
public class DisableableWidget extends Widget implements Disableable {
    private boolean disabled;

    @Override
    public void setDisabled(boolean isDisabled) {
        disabled = isDisabled;
    }

    @Override
    public boolean isDisabled() {
        return disabled;
    }
}
