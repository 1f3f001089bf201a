package app.ui.skin;

import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;

/**
 * A plain Widget that code checking for Disableable can treat as such.
 */
public class DisableableWidget extends Widget implements Disableable {
}
