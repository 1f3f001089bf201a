/*
 * Turns drags into one of four direction values on MapStage and mirrors the touch on the
 * DragTipsOverlay joystick. Every callback does nothing until setEnabled(true). touchDown claims
 * the touch by returning true, which in scene2d is what routes the following touchDragged and
 * touchUp to this listener. Each drag measures total displacement from the press point against
 * GameConfig.swipeThreshold, and touchUp clears the direction.
 */
package app.chapter.screen;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import app.config.GameConfig;
import app.game.tile.MapStage;
import app.ui.popup.DragTipsOverlay;

public class SwipeListener extends InputListener {
    private Vector2 startPos = new Vector2();
    private Vector2 delta = new Vector2();
    private final MapStage game;
    private boolean enabled = false;
    private final DragTipsOverlay controller;
    public SwipeListener(MapStage game, DragTipsOverlay controller)
    {
        this.game = game;
        this.controller = controller;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if(!enabled) {
            return false;
        }
        // Declining a touch another listener already handled also means this listener gets no drag
        // or up events for it.
        if(event.isHandled()) {
            return false;
        }
        startPos.set(x, y);

        controller.setActive(false);
        controller.pressJoystick(x, y);
        return true;
    }

    @Override
    public void touchDragged(InputEvent event, float x, float y, int pointer) {
        if(!enabled) {
            return;
        }

        // Displacement is from the touch-down point, not from the previous drag event, so the
        // direction reflects the whole gesture.
        delta.set(x, y);
        delta.sub(startPos);
        // 15 is 1 + 2 + 4 + 8, the four values set below, so the previous direction is cleared
        // before a new one is chosen or none is.
        game.clearFlag(15);
        int key = 0;
        // Squared lengths avoid a square root. With threshold 30, a drag of (20,25) has len2 1025
        // ≥ 900, so a direction is chosen; its angle of about 51° selects 8.
        if(delta.len2() >= GameConfig.swipeThreshold * GameConfig.swipeThreshold) {
            // angleDeg runs 0–360 counter-clockwise from +x; with y up, the final else covers
            // 315–360 and 0–45, and key stays 0 below the threshold.
            float angle = delta.angleDeg();

            if(angle >= 45 && angle < 135) {
                game.setFlag(8);
                key = 8;
            }
            else if(angle >= 135 && angle < 225) {
                game.setFlag(1);
                key = 1;
            }
            else if(angle >= 225 && angle < 315) {
                game.setFlag(4);
                key = 4;
            }
            else {
                game.setFlag(2);
                key = 2;
            }
        }

        controller.dragJoystick(x, y, key);
    }

    @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        if(!enabled) {
            return;
        }
        game.clearFlag(15);
        controller.restartTimer();
        controller.releaseJoystick(x, y);
    }
}
