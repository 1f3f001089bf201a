/*
 * Slides the whole stage root to x = 0 and a given y over 0.3 seconds, reusing a single
 * MoveToAction.
 */
package app.ui.panel;

import app.BaseGame;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;

public class PanelSlider implements Listener {

    private final BaseGame game;
    private Listener listener;

    private MoveToAction moveAction = new MoveToAction();

    public PanelSlider(BaseGame game) {
        this.game = game;
    }

    public void slideTo(float y) {
        // Removing and resetting the action first lets a new slide interrupt one in progress; the
        // move then starts from where the root is now.
        game.stage.getRoot().removeAction(this.moveAction);
        this.moveAction.reset();
        this.moveAction.setDuration(0.3f);
        this.moveAction.setX(0);
        this.moveAction.setY(y);
        game.stage.getRoot().addAction(this.moveAction);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
