/*
 * Shows a full-screen movement hint, a looping hand animation over a text label, and hosts a
 * VirtualJoystick that the owner drives through pressJoystick, dragJoystick and releaseJoystick.
 * setActive(true) shows the hint and hides the joystick. setActive(false) removes the hint,
 * releases and re-shows the joystick and cancels any countdown. After restartTimer, act counts
 * seconds and turns the hint back on once reshowDelay is reached.
 */
package app.ui.popup;

import app.game.core.main.GameApp;
import app.ui.ViewGroup2;
import app.ui.actors.SkeletonActor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public class DragTipsOverlay extends ViewGroup2<GameApp> {
    private boolean active;
    private SkeletonActor handImage;
    public VirtualJoystick joystick;
    private final Label label;
    private float idleTimer = 0f;
    /**
     * Seconds of countdown before the hint returns. It starts at 2, grows by 2 on each switch from
     * shown to hidden, and nothing here lowers it.
     */
    private float reshowDelay = 2f;
    private boolean dragging = false;
    private boolean joystickAttached = false;

    public DragTipsOverlay() {
        active = false;
        setFillParent(true);
        // Never takes touches. Input arrives through pressJoystick, dragJoystick and releaseJoystick.
        setTouchable(Touchable.disabled);
        handImage = new SkeletonActor();
        handImage.play("gui/move-tips");
        handImage.setSize(72, 72);

        label = new Label("DRAG TO MOVE", app.skin, "font/tips");
        label.setAlignment(Align.center);
        joystick = new VirtualJoystick();
    }

    public void setActive(boolean active) {
        boolean wasActive = this.active;
        this.active = active;
        if (!active) {
            handImage.remove();
            label.remove();
            // Releasing at (0, 0) clears the joystick's touch and puts it back at its rest spot,
            // so hiding the hint mid-press leaves nothing held.
            releaseJoystick(0, 0);
            joystick.setVisible(true);
            dragging = false;
            if (wasActive) {
                // Only a real switch from shown to hidden counts, so the delay goes from 2 to 4 on
                // the first hide and to 6 on the second.
                reshowDelay += 2f;
            }
        } else {
            joystick.setVisible(false);
            addActor(label);
            addActor(handImage);
        }
    }

    public void pressJoystick(float x, float y) {
        joystick.touchDown(x, y);
        joystick.setPosition(x - joystick.getWidth() / 2, y - joystick.getHeight() / 2);
    }

    public void dragJoystick(float x, float y, int direction) {
        joystick.touchDragged(x, y, direction);
    }

    public void releaseJoystick(float x, float y) {
        joystick.touchUp(x, y);
        joystick.setPosition((getWidth() - joystick.getWidth()) / 2, 200);
    }

    public void restartTimer(){
        dragging = true;
        idleTimer = 0f;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (dragging) {
            idleTimer += delta;
            // With reshowDelay at 4 and 60 frames a second, about 240 frames pass before the hint
            // returns; calling restartTimer in between starts the count over.
            if (idleTimer >= reshowDelay) {
                dragging = false;
                idleTimer = 0f;
                setActive(true);
            }
        }
    }

    @Override
    public void layout() {
        super.layout();
        buildLayout(handImage).centerHorizontal(this).alignBottomOf(this, 320).apply();
        buildLayout(label).centerHorizontal(this).below(handImage, -50).apply();
        // While pressed, the joystick keeps the spot pressJoystick gave it; otherwise it sits
        // centred horizontally at y 200, the same rest spot releaseJoystick uses.
        if (!joystick.pressed) {
            joystick.setPosition((getWidth() - joystick.getWidth()) / 2, 200);
        }
    }

    public void setText(String text) {
        label.setText(text);
        label.pack();
    }

    public void setJoystickAttached(boolean attached) {
        joystickAttached = attached;
        if (attached) {
            addActor(this.joystick);
        } else {
            this.joystick.remove();
        }
    }
}
