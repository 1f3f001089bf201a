/*
 * Base click listener that runs a subclass's onClick only when the clicked actor is not a disabled
 * Button, and can log each accepted click with the actor's name.
 */
package logging;

import app.BaseGame;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public abstract class ClickTracker extends ClickListener {
    private boolean trackClicks = false;

    public ClickTracker(boolean trackClicks) {
        this.trackClicks = trackClicks;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        super.clicked(event, x, y);
        Actor actor = event.getListenerActor();
        // Actors that are not Buttons count as enabled, so only a disabled Button suppresses the
        // click.
        boolean enabled = true;
        if (actor instanceof Button) {
            Button button = (Button) actor;
            enabled = !button.isDisabled();
        }

        if (enabled) {
            // Name falls back from the actor's name to its simple class name, then to a fixed
            // string when there is no listener actor.
            String name = null;
            if (actor != null) {
                name = actor.getName();
                if (name == null) {
                    name = actor.getClass().getSimpleName();
                }
            }
            if (name == null) {
                name = "button-name";
            }

            if (trackClicks) {
                // Logs through BaseGame.get() with no null check.
                BaseGame.get().loggerHub.logKeyValue("button_click", "button", name);
            }

            // Called after super.clicked, and only for enabled actors.
            onClick(event, x, y);
        }
    }

    public abstract void onClick(InputEvent event, float x, float y);
}
